/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: A library path and factory name the engine would load.
 */
package org.pjsip.pjsua;

public class dynamic_factory {
    private pj_str_t shared_lib_path;
    private pj_str_t init_factory_name;

    public pj_str_t getShared_lib_path() {
        return shared_lib_path;
    }

    public void setShared_lib_path(pj_str_t shared_lib_path) {
        this.shared_lib_path = shared_lib_path;
    }

    public pj_str_t getInit_factory_name() {
        return init_factory_name;
    }

    public void setInit_factory_name(pj_str_t init_factory_name) {
        this.init_factory_name = init_factory_name;
    }
}
