package net.talrolor.laksunventures;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Asks where the picture to upload comes from and returns it in the "option" extra: "camera" or
 * "gallery".
 */
public class ImageCaptureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_capture);
        choose(findViewById(R.id.button_camera), "camera");
        choose(findViewById(R.id.button_gallery), "gallery");
    }

    private void choose(FancyButton button, final String option) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", option);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
