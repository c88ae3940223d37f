/*
 * Keeps the game from starting until three runtime permissions are held: phone state, external
 * storage write and audio recording. When it is the task root, it shows a layout with a continue
 * button and requests the permissions at once. Once every permission is held, it sends a tracking
 * event through SDKHelper.dot, starts AppActivity and finishes itself. A denial either triggers a
 * new request for the permissions still missing or, when the user has chosen never to be asked
 * again, a dialog that offers the system settings page or exit.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

import xgame.help.SDKHelper;

public class PermissionActivity extends Activity implements View.OnClickListener{

    private static final int REQUEST_CODE_SETTING = 321;
    private static final int MODE_ASK = 0x4;
    // 常量
    public static final int TYPE_APP_DETAILS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the task's root instance runs the flow. Any other instance closes immediately, so
        // no second permission screen or second game launch is created.
        if (!isTaskRoot()) {
            finish();
        } else {
            // The layout and button are looked up by name at runtime. A missing name makes
            // getIdentifier return 0, so both resources must exist under exactly these names.
            int layoutID = getResources().getIdentifier("dalverex_permission_activity", "layout", getPackageName());
            setContentView(layoutID);

            int id = getResources().getIdentifier("btn_jixu", "id", getPackageName());
            ImageView jx = findViewById(id);
            jx.setOnClickListener(this);


            List<String> list = new ArrayList<>();
            list.add(Permission.READ_PHONE_STATE);
            list.add(Permission.WRITE_EXTERNAL_STORAGE);
            list.add(Permission.RECORD_AUDIO);

            SDKHelper.dot(this, 3100);
            checkPermission(PermissionActivity.this, list);
        }
    }

    /**
     * Reruns the same three-permission check. If the permissions were granted meanwhile, for
     * example in system settings, the game starts directly.
     */
    @Override
    public void onClick(View v) {
        List<String> list = new ArrayList<>();
        list.add(Permission.READ_PHONE_STATE);
        list.add(Permission.WRITE_EXTERNAL_STORAGE);
        list.add(Permission.RECORD_AUDIO);
        checkPermission(PermissionActivity.this, list);
    }


    /**
     * There are three outcomes: all permissions already held, which starts the game with no
     * prompt; granted in the request, which starts the game from onGranted; or denied, which is
     * handled in onDenied. Every path that starts AppActivity also finishes this activity, so back
     * navigation does not return here.
     */
    public void checkPermission(final Context context, final List<String> checkPermissions) {
        if (!hasPermission(context, checkPermissions)) {
            String[] cpermissions = checkPermissions.toArray(new String[checkPermissions.size()]);
            AndPermission.with(context)
                    .runtime()
                    .permission(cpermissions)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            SDKHelper.dot(context, 3101);
                            Intent intent = new Intent(PermissionActivity.this, AppActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(@NonNull List<String> permissions) {

                    // The denied list is checked again against the system state. If everything in
                    // it turns out to be held, this branch continues exactly as a grant would.
                    if (!hasPermission(context, permissions)) {
                        SDKHelper.dot(context, 3102);
                        // Permanent denials can only be undone in system settings, so the dialog
                        // is shown. Otherwise only the denied subset is requested again, and this
                        // can repeat for as long as the user keeps denying without choosing never
                        // to be asked.
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showSettingDialog(context, permissions);
                        } else {
                            checkPermission(context, permissions);
                        }
                    } else {
                        SDKHelper.dot(context, 3101);
                        Intent intent = new Intent(PermissionActivity.this, AppActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }).start();

        } else {
            SDKHelper.dot(context, 3101);
            Intent intent = new Intent(PermissionActivity.this, AppActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Below Android M (API 23), permissions are granted at install, so this returns true without
     * checking. From M on, it returns false at the first denied permission, and true for an empty
     * list. The context must be an Activity because of the cast.
     */
    public boolean hasPermission(Context context, List<String> permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {

                if (ContextCompat.checkSelfPermission(((Activity) context).getApplication(), permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. One button opens the settings page,
     * and the other finishes this activity without starting the game. The message lists the
     * readable permission names produced by Permission.transformText.
     */
    public void showSettingDialog(Context context, final List<String> permissions) {
        List<String> permissionNames = Permission.transformText(context, permissions);
        new AlertDialog.Builder(context).setCancelable(false).setTitle("温馨提示")
                .setMessage("为了正常使用游戏相关功能和更好的游戏体验，请恢复以下权限\n" + permissionNames)
                .setPositiveButton("前往设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setPermission();
                            }
                        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    /**
     * Opens the app's permission settings page.
     */
    private void setPermission() {
        // The activity stays open while settings is shown, so the continue button can run the
        // check again on return. Any exception from launching settings is caught and printed, so
        // the dialog click cannot crash the activity.
        try {
            AndPermission.with(this)
                    .runtime()
                    .setting()
                    .start(REQUEST_CODE_SETTING);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


}
