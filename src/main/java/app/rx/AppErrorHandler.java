package app.rx;

import lib.rx.ResultHook;

import com.telbedor.simkey.sdk.common.net.RxSchedulers;

/**
 * {@link ResultHook} behind {@code RxSchedulers#getAppErrorHandler}: hands the
 * value to {@link RxSchedulers} and returns it unchanged.
 */
public final class AppErrorHandler implements ResultHook {
    /**
     * Shared stateless instance.
     */
    public static final AppErrorHandler INSTANCE = new AppErrorHandler();

    @Override
    public Object apply(Object t) {
        RxSchedulers.handleAppError(t);
        // This is an identity hook: the value reaches RxSchedulers and then flows on unchanged.
        return t;
    }
}
