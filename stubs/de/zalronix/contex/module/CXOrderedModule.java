// Stand-in for the Contex host: a module that the host starts in the order it gives.
package de.zalronix.contex.module;

public interface CXOrderedModule {

    int order();

}
