package com.dream.call.service;

import com.dream.callapi.IDrmCallSrvApi;
import com.dream.callapi.IPocCallSrvApiEx;
import com.dream.calljar.callapi.IDrmCallApi;

/** The device call service that the DrmCallApi classes bind. */
interface IDrmCallManagerService {
    IDrmCallSrvApi getDreamCallApi();
    IPocCallSrvApiEx getPocCallApiEx();
    IDrmCallApi getDrmCallApi();
}
