/*
 * Zips the app's log directory and uploads it on a background thread. uploadZipLog zips the
 * external files directory into the external cache directory. It then builds a zip file body with
 * device, version, date and phone metadata and posts it to Logan.uploadUrl through HttpApiService.
 * The observer logs the result and deletes the zip when the request completes. Any exception
 * before the request is printed and dropped.
 */
package com.telbedor.simkey.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.telbedor.simkey.app_logan.LogAgent;
import com.telbedor.simkey.app_logan.Logan;
import com.telbedor.simkey.app_logan.ZipGenerateUtils;
import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.base.app_tools.DeviceInfoUtils;
import com.telbedor.simkey.base.app_tools.MemoryFileUtils;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManagerForUpload;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 *  日志上传工具类
 */
public class LoganUploadUtils {
    public final static String TAG = "SimKey-SDK-"+ LoganUploadUtils.class.getSimpleName();


    @SuppressLint("CheckResult")
    public static void uploadZipLog(Context context){
        SpeedyLog.i(TAG,"开始上传明文日志");
        // Zipping, the package lookup and request setup run on a new plain thread, so the caller
        // returns at once; the network call itself is scheduled by
        // RxSchedulers.applyNetSchedulers.
        new Thread(() -> {
            try {
                // getExternalFilesDir(null) can return null when external storage is unavailable;
                // the resulting NullPointerException is caught below and the upload is skipped.
                File currLoganDir = context.getExternalFilesDir(null);
                //压缩生成zip
                String zipFileName = "/log_" + LogAgent.getCurrDateTime();
                String newZipLoganName = context.getExternalCacheDir() + zipFileName + ".zip";
                ZipGenerateUtils zipGenerateUtils = new ZipGenerateUtils(currLoganDir.getAbsolutePath(), zipFileName);
                zipGenerateUtils.zipFolder(newZipLoganName);
                File newZipLogan = new File(newZipLoganName);
                SpeedyLog.i(TAG,"压缩前日志路径："+currLoganDir.getAbsolutePath());
                SpeedyLog.i(TAG,"压缩后日志路径："+newZipLoganName);
                SpeedyLog.i(TAG,"上传文件大小："+ MemoryFileUtils.formatFileSize(newZipLogan.length()));

                //创建zip文件的requestBody
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-zip-compressed"), newZipLogan);
                //Formatter which converts the date into a string
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // versionCode goes into the brand-model-version tag and versionName is sent as a
                // separate field; a NameNotFoundException lands in the catch below.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int versionCode = packageInfo.versionCode;
                String versionName = packageInfo.versionName;

                // 针对日志类，添加‘品牌-型号-APP版本’信息
                StringBuffer sb = new StringBuffer();
                // The tag has the form brand-model-versionCode, with brand and model taken from
                // DeviceInfoUtils.
                sb.append(DeviceInfoUtils.getBuildBrand()).append("-").append(DeviceInfoUtils.getBuildModel()).append("-").append(versionCode);
                // The day is formatted as yyyy-MM-dd from the current time in the default time
                // zone.
                String day = simpleDateFormat.format(new Date(System.currentTimeMillis())) ;
                String simPhoneNum = GlobalMemory.getInstance().getSimPhoneNum();
                // The service type is "quantumApp" when currQmsName equals "QuantumApp" and
                // "quantumPriApp" otherwise; the phone number from GlobalMemory is passed in two
                // argument positions.
                NetManagerForUpload.createService(HttpApiService.class,0)
                        .uploadZipLog(Logan.uploadUrl,fileBody,"QuantumApp".equals(GlobalMemory.getInstance().currQmsName) ? "quantumApp" : "quantumPriApp",day, "1", "logan-test-unionid", simPhoneNum, sb.toString(), versionName, "1", "1","application/octet-stream;charset=UTF-8",simPhoneNum)
                        .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<LoganUploadBean>() {
                            @Override
                            public void onComplete() {
                                // The zip is removed here, after the request completes; onFailure
                                // below does not delete it itself.
                                super.onComplete();
                                //删除zip文件
                                File file = new File(newZipLoganName);
                                if(file.exists()){
                                    boolean delete = file.delete();
                                    SpeedyLog.i(TAG,newZipLoganName+ " 文件删除 " + (delete ? "成功" : "失败"));
                                }


                            }

                            @Override
                            public void onSuccess(LoganUploadBean loganUploadBean) {
                                // A null response is logged with a failure text rather than
                                // treated as an error.
                                SpeedyLog.i(TAG,"明文日志上传结果："+(loganUploadBean != null ? loganUploadBean.toString() : "失败"));
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                SpeedyLog.i(TAG,"明文日志上传失败>"+t.getMessage());
                            }
                        }));

            }catch (Exception e){
                // Failures in zipping, file access or request setup are only printed, and nothing
                // reaches the caller.
                e.printStackTrace();
            }
        }).start();

    }

}
