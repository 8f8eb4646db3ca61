package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen (the library is not served): it crops nothing, writes the image
 * of the extra "com.yalantis.ucrop.InputUri" unchanged to "com.yalantis.ucrop.OutputUri" and
 * answers RESULT_OK with that output, as uCrop does after a crop; RESULT_CANCELED if the copy fails.
 */
public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra("com.yalantis.ucrop.InputUri");
        Uri output = getIntent().getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try (InputStream in = getContentResolver().openInputStream(input);
             OutputStream out = getContentResolver().openOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        } catch (Exception e) {
            Log.w("UCropActivity", "copy failed", e);
            // A failed copy answers RESULT_CANCELED, where uCrop answers its own RESULT_ERROR with
            // the error attached.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
