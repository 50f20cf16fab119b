// Stand-in for the Contex host: a module whose configuration of a tenant the host transfers.
package de.zalronix.contex.module.transfer;

import de.zalronix.contex.module.transfer.exception.TransferException;

public interface CXTransferableModule {

    void importConfiguration(String identifier, CXModuleData data, TransferContext context)
            throws TransferException;

    CXModuleData exportConfiguration(String identifier, TransferContext context) throws TransferException;

    void deleteConfiguration(String identifier, TransferContext context) throws TransferException;

}
