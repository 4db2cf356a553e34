/*
 * Shows one entry's details taken from intent extras and lets the user fetch and open its file.
 * onCreate fills in the name, the description and an image from the assets, then gates the
 * download button behind storage permissions. If they are already granted, mainWork runs at once;
 * otherwise it runs from onRequestPermissionsResult after a grant. The button works in two stages
 * tracked by buttonWork. The first tap shows a downloading label and, after 2 seconds, copies the
 * bundled asset into the app's external files directory. Later taps hand that copy to another app
 * through a FileProvider URI, or open a store page when a certain package is absent.
 */
package jej.best.mods;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class verticcc extends AppCompatActivity {
    private FrameLayout downloadButton;
    private TextView textDownload;
    private Handler handler;
    /**
     * Starts at 0 and becomes 1 on the first tap. Nothing sets it back, so every later tap takes
     * the open branch.
     */
    private int buttonWork = 0;
    private String fileName;
    ImageView largeImg;
    ImageView back;
    /**
     * The requestPermissions call passes this code, and onRequestPermissionsResult compares
     * against it.
     */
    private final static int PERMISSION_REQUEST_CODE = 55;
    private File imagePath;
    public static Runnable runnable;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        horizzz.changeColorStatusBar(this);
        downloadButton = findViewById(R.id.download_button);
        textDownload = findViewById(R.id.text_download);
        TextView textName = findViewById(R.id.text_name);
        TextView textDescription = findViewById(R.id.text_description);
        largeImg = findViewById(R.id.large_image);
        back=findViewById(R.id.back_image);

        Intent i = getIntent();
        textName.setText(i.getStringExtra("name"));
        textDescription.setText(i.getStringExtra("description"));
        // The same name is used both for the asset's path under sodova/ and for the copied file's
        // name.
        fileName = i.getStringExtra("filename");

        try {
            // Loads the image from the choko/ asset folder. On an IOException the stack trace is
            // printed and the view keeps whatever the layout set.
            InputStream inputStream = getAssets().open("choko/"+i.getStringExtra("choko"));
            largeImg.setImageDrawable(Drawable.createFromStream(inputStream, null));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // mainWork runs directly only when both the read and write permissions are already held.
        if (checkStoragePermissions()) {
            mainWork();
        } else {
            requestStoragePermissions();
        }
    }

    private boolean checkStoragePermissions() {
        int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults[0] is the answer for WRITE_EXTERNAL_STORAGE, the first entry in
            // requestStoragePermissions's array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The external_files directory is created only on this path. When the permissions
                // were already granted in onCreate, mainWork runs without creating it. mkdir's
                // return value is ignored, so an existing directory causes no error.
                imagePath = new File(getFilesDir(), "external_files");
                imagePath.mkdir();
                mainWork();
            } else {
                // On denial mainWork never runs, so the download button has no click listener.
                Log.e("Permissions", "NOT GRANTED");
            }
        }
    }

    public void copyFile() throws IOException {

        // The copy goes to the app-specific external directory, and an existing file with the same
        // name is overwritten.
        File file = new File(getExternalFilesDir(null), fileName);

        OutputStream outputStream = new FileOutputStream(file);
        byte[] buffer = new byte[1024];
        int length;
        InputStream inputStream = getAssets().open("sodova/"+fileName);
        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the stream. A
        // 2500-byte asset is written as 1024, 1024 and then 452 bytes.
        while ((length = inputStream.read(buffer)) > 0){
            outputStream.write(buffer, 0, length);
        }        inputStream.close();
        outputStream.flush();
        outputStream.close();
    }

    private void importPack() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority.
        Uri contentUri = FileProvider.getUriForFile(
                this, "jej.best.mods.fileprovider",
                new File(getExternalFilesDir(null), fileName));
        // The generic binary type lets the system choose which app receives the file.
        intent.setDataAndType(contentUri, "application/octet-stream");
        // NO_HISTORY keeps the launched activity out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The read grant lets the receiving app open the content URI without holding a storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void mainWork() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonWork==0) {
                    // The no-argument Handler binds to the current thread's looper, which here is
                    // the main thread. The delayed copy therefore also runs on the main thread.
                    handler = new Handler();

                    textDownload.setText(R.string.title_downloading);
                    buttonWork=1;
                    runnable=new Runnable() {
                        @Override
                        public void run() {
                            textDownload.setText(R.string.title_install);
                            try {
                                copyFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // After the 2000 ms delay the label switches to install and copyFile runs. A
                    // copy failure is only printed.
                    handler.postDelayed(runnable,2000);
                }
                else {

                    try {
                        // Opens the copied file when the package check succeeds, and otherwise
                        // opens a store listing URL with ACTION_VIEW.
                        if(isMinecraftInstalled())

                            importPack();
                        else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"));
                            startActivity(intent);
                        }
                    }
                    catch (ActivityNotFoundException e){
                        Toast.makeText(verticcc.this, getResources().getText(R.string.title_notinstalled), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Scans the installed applications for one exact package name and returns true on the first
     * match, or false after checking them all.
     */
    private boolean isMinecraftInstalled(){
        final List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (final ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals("com.mojang.minecraftpe")){
                return true;
            }
        }
        return false;
    }

}
