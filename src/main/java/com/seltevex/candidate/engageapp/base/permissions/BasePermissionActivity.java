package com.seltevex.candidate.engageapp.base.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.core.BaseActivity;

/**
 * A screen that needs a permission. The answer to its request comes back as granted, rationale
 * (refused, may be asked again) or denied (refused for good: only the settings can give it); the
 * message's button asks again (request), and turning down the settings prompt is refused.
 */
public abstract class BasePermissionActivity extends BaseActivity {
    public static final int PERMISSION_REQUEST_CODE = 101;

    private View permissionMessage;

    public abstract void onPermissionDenied();

    public abstract void onPermissionGranted();

    public abstract void onPermissionRationale();

    public abstract void onPermissionRefused();

    public abstract void onPermissionRequest();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else if (permissions.length > 0 && shouldShowRequestPermissionRationale(permissions[0])) {
            onPermissionRationale();
        } else {
            onPermissionDenied();
        }
    }

    /** Shows why the permission is needed, with a button that asks for it again when withRequest. */
    public void showPermissionMessage(String message, boolean withRequest) {
        if (permissionMessage == null) {
            permissionMessage = getLayoutInflater().inflate(R.layout.layout_permission_message, (ViewGroup) findViewById(android.R.id.content), false);
            ((ViewGroup) findViewById(android.R.id.content)).addView(permissionMessage);
            permissionMessage.findViewById(R.id.btnPermissionRequest).setOnClickListener(view -> onPermissionRequest());
        }
        ((TextView) permissionMessage.findViewById(R.id.tvPermissionMessage)).setText(message);
        permissionMessage.findViewById(R.id.btnPermissionRequest).setVisibility(withRequest ? View.VISIBLE : View.GONE);
        permissionMessage.setVisibility(View.VISIBLE);
    }

    public void hidePermissionMessage() {
        if (permissionMessage != null) {
            permissionMessage.setVisibility(View.GONE);
        }
    }

    /** Offers the app's settings page, where the permission can still be given. */
    public void showPermissionSettingsMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.settings, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))))
                .setNegativeButton(R.string.cancel, (dialog, which) -> onPermissionRefused())
                .show();
    }
}
