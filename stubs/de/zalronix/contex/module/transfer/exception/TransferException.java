// Stand-in for the Contex host: a transfer that failed.
package de.zalronix.contex.module.transfer.exception;

public class TransferException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransferException(Throwable cause) {
        super(cause);
    }

}
