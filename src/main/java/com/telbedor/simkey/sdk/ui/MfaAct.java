/*
 * Runs biometric verification either by fingerprint, checked through FingerprintTool with the
 * outcome delivered to onFingerCheckCallback, or by face, done by starting an external face
 * activity for a result. When started with a TYPE extra of 1 or 2 and SIMPage is initialised,
 * onCreate launches the face activity at once, and onActivityResult turns its result into a
 * SIMResponse for the global SIMPage callback (upload for 1, verify for 2) before closing. In
 * other cases a successful check is passed back to this activity's caller with
 * RESULT_CODE_VERIFY_SUCCESS. jumpType and orderEntity are set in onCreate and read later in
 * onActivityResult.
 */
package com.telbedor.simkey.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.R;
import com.telbedor.simkey.sdk.api.function.SIMPage;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.inf.FingerprintCallback;
import com.telbedor.simkey.sdk.tools.FingerprintTool;

/**
 * 生物认证 Activity
 */
public class MfaAct extends BaseActivity implements View.OnClickListener, FingerprintCallback {

    private static final String TAG = "SimKey-SDK-" + MfaAct.class.getSimpleName();
    /**
     * Request code for both launches of the face activity, whether automatic or from the face
     * button; onActivityResult ignores results carrying any other code.
     */
    public static final int REQUEST_CODE = 1000;
    public static final int REQUEST_CODE_FORGET = 999;
    /**
     * Doubles as the code the face activity must return to count as success and the code this
     * activity hands to its own caller on success.
     */
    public static final int RESULT_CODE_VERIFY_SUCCESS = 1001;//生物认证结果码

    //1首次提交  2复核
    private int jumpType;
    /**
     * Read only when jumpType is 1 or 2; its create time and id are copied into the SIMResponse
     * built in onActivityResult.
     */
    private SIMOrderEntity orderEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mfa);
        //默认获取一次指纹认证服务
        FingerprintTool.getInstance(MfaAct.this);
        //返回
        findViewById(R.id.lin_back).setOnClickListener(this);
        //指纹认证
        findViewById(R.id.lin_finger).setOnClickListener(this);
        //刷脸认证
        findViewById(R.id.lin_face).setOnClickListener(this);

        // When SIMPage is not initialised only a toast is shown, jumpType stays 0, and the page
        // stays open with its fingerprint and face buttons working.
        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
        } else {
            // Defaults to 0 when the extra is absent; any value other than 1 or 2 leaves the page
            // waiting for the user to choose a method.
            jumpType = getIntent().getIntExtra("TYPE", 0);
            if (jumpType == 1 || jumpType == 2) {
                // The entity is read only in these two modes because only they build a SIMResponse
                // from it.
                orderEntity = getIntent().getParcelableExtra("ENTITY");
                Intent intent = new Intent();
                // The target is named by explicit package and class name, so it must be installed;
                // otherwise startActivityForResult throws ActivityNotFoundException.
                intent.setClassName("com.telbedor.simkey.pivot", "com.telbedor.simkey.pivot.ui.FaceAct");
                intent.putExtra("TYPE", jumpType);
                intent.putExtra("UNIFIED_ID_URL", GlobalMemory.getInstance().getUnified_id_url());
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // SDK首次提交
            if (jumpType == 1) {
                SIMResponse response;
                // Any result other than RESULT_CODE_VERIFY_SUCCESS, including RESULT_CANCELED from
                // a back press, produces the failure response with code 200016 and its message.
                if (resultCode == RESULT_CODE_VERIFY_SUCCESS) {
                    // On success the response carries code 0, the order's create time, the current
                    // time and the order id.
                    response = new SIMResponse<>(getResources().getString(R.string.mfa_face_face_upload_success), 0, getResources().getString(R.string.mfa_face_face_upload_success), orderEntity.getCreateTime(), System.currentTimeMillis()
                            , orderEntity.getId());
                } else {
                    response = new SIMResponse<>(SimState.getResultMsg(200016), 200016, SimState.getResultMsg(200016), orderEntity.getCreateTime(), System.currentTimeMillis()
                            , orderEntity.getId());
                }
                // The response goes straight to the callback held in GlobalMemory rather than
                // through setResult.
                GlobalMemory.getInstance().mSIMPageCallback.onGetToUploadFaceResult(response);
                finish();
            }
            // SDK复核
            if (jumpType == 2) {
                SIMResponse response;
                if (resultCode == RESULT_CODE_VERIFY_SUCCESS) {
                    response = new SIMResponse<>(getResources().getString(R.string.mfa_face_face_verify_success), 0, getResources().getString(R.string.mfa_face_face_verify_success), orderEntity.getCreateTime(), System.currentTimeMillis()
                            , orderEntity.getId());
                } else {
                    response = new SIMResponse<>(SimState.getResultMsg(200017), 200017, SimState.getResultMsg(200017), orderEntity.getCreateTime(), System.currentTimeMillis()
                            , orderEntity.getId());
                }
                GlobalMemory.getInstance().mSIMPageCallback.onGetToVerifyFaceResult(response);
                finish();
            } else {
                // When jumpType is not 2, a successful result is passed to this activity's caller
                // and the page closes; any other result does nothing here.
                if (resultCode == RESULT_CODE_VERIFY_SUCCESS) {
                    setResult(RESULT_CODE_VERIFY_SUCCESS);
                    finish();
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_back) {//返回
            finish();
        } else if (v.getId() == R.id.lin_finger) {//指纹操作
            // Only state 0 starts a fingerprint check; states 1 and 2 each show their own toast,
            // and any other value does nothing.
            int supportState = FingerprintTool.getInstance(MfaAct.this).checkFingerSupport();
            SpeedyLog.i(TAG, "支持指纹结果>" + supportState);
            if (supportState == 0) {
                // This activity serves as both context and FingerprintCallback, so the outcome
                // arrives in onFingerCheckCallback.
                FingerprintTool.getInstance(MfaAct.this).checkFinger(MfaAct.this, MfaAct.this);
            } else if (supportState == 1) {
                showToast(getResources().getString(R.string.mfa_finger_error01));
            } else if (supportState == 2) {
                showToast(getResources().getString(R.string.mfa_finger_error02));
            }
        } else if (v.getId() == R.id.lin_face) {//刷脸操作
            // Unlike the automatic launch, no TYPE extra is sent; the result is still handled by
            // onActivityResult according to the jumpType stored at creation.
            Intent intent = new Intent();
            intent.setClassName("com.telbedor.simkey.pivot", "com.telbedor.simkey.pivot.ui.FaceAct");
            intent.putExtra("UNIFIED_ID_URL", GlobalMemory.getInstance().getUnified_id_url());
            startActivityForResult(intent, REQUEST_CODE);
        }
    }



    @Override
    public void onFingerCheckCallback(int code, int checkType, String message) {
        // Code 0 closes the page and reports success to the caller; codes 1 to 5 only show the
        // supplied message so the user can try again; any other code is ignored.
        switch (code) {
            case 0://校验完成
                setResult(RESULT_CODE_VERIFY_SUCCESS);
                finish();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5://校验未通过，提示信息
                showToast(message);
                break;
            default:
                break;
        }
    }


}
