// Stand-in for the Contex host: named values of a transfer, such as OVERWRITE, that the host puts in.
package de.zalronix.contex.module.transfer;

import java.util.HashMap;

public class TransferContext extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

}
