// Stand-in for the Contex host: holds the execution context of the current thread.
package de.zalronix.contex.execution;

public final class ExecutionContextHolder {

    private static final ThreadLocal<ExecutionContext> CONTEXT = ThreadLocal.withInitial(ExecutionContext::new);

    private ExecutionContextHolder() {
    }

    public static ExecutionContext get() {
        return CONTEXT.get();
    }

}
