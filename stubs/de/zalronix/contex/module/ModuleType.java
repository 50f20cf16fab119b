// Stand-in for the Contex host: the kinds of module.
package de.zalronix.contex.module;

public enum ModuleType {
    Management,
    Service
}
