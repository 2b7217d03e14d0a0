package com.dream.call.service;

import com.dream.callapi.IDrmCallSrvApi;
import com.dream.callapi.IPocCallSrvApiEx;

/** The device call service that DrmCallApi binds. */
interface IDrmCallManagerService {
    IDrmCallSrvApi getDreamCallApi();
    IPocCallSrvApiEx getPocCallApiEx();
}
