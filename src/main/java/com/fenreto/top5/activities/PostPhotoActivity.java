/*
 * Lets a signed-in user post one picked or captured image with a caption for a business, or shows
 * a log-in prompt instead when nobody is signed in. On creation it checks the sign-in state, reads
 * the business details and image location from the launching intent, decodes a downsized bitmap
 * and keeps its PNG bytes in byteArray. The Post menu item hands those bytes to uploadImage. That
 * method uploads them to the image server on a worker thread, then writes a record under "photos"
 * and, only once that succeeds, an entry under "feed" that points to it. A full success returns
 * PHOTO_POSTED to the caller and closes the screen; a failure at any step dismisses the progress
 * dialog and shows a toast.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cloudinary.utils.ObjectUtils;
import com.fenreto.top5.R;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.PhotoObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PostPhotoActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.caption)
    EditText caption;

    @BindView(R.id.photo)
    RoundedImageView photo;

    @BindView(R.id.pleaseTxt)
    TextView pleaseTxt;

    @BindView(R.id.logIn_txt)
    TextView logInTxt;

    @BindView(R.id.logIn_btn)
    CardView logInBtn;

    @BindView(R.id.logInLayout)
    RelativeLayout logInLayout;

    Database database;

    /**
     * Set only in setupData and read by the menu and back handling; stays false if no user was
     * signed in when the screen was created.
     */
    boolean loggedIn;

    Typeface font;

    Bitmap photoBitmap;

    /**
     * PNG bytes from decodeUri that uploadImage sends; stays null on the signed-out path or when
     * decoding fails.
     */
    byte[] byteArray;

    /**
     * Shown before the upload starts and not cancelable, so the screen can't be used until one of
     * the result paths dismisses it.
     */
    ProgressDialog postingPhoto;

    /**
     * Read from the "name", "location" and "logo" extras only when signed in, and copied into the
     * feed entry; null on the signed-out path.
     */
    String business_name, business_location, business_logo;

    /**
     * Result code set only after both the photo write and the feed write succeed.
     */
    private final static int PHOTO_POSTED = 687;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_photo);
        // Binding must come before setupView, because its toolbar and font calls use the bound
        // views.
        ButterKnife.bind(this);
        setupView();
        // Runs after setupView so that its "Log In" title replaces the "Post Photo" title set
        // there.
        setupData();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Post Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        caption.setTypeface(font);
        logInTxt.setTypeface(font);
        pleaseTxt.setTypeface(font);
    }

    public void setupData() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();
        database.initializeImageServer(this);
        // A non-null current user at creation time is what marks the screen as signed in.
        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }
        postingPhoto = new ProgressDialog(this);
        postingPhoto.setMessage("Posting photo...");
        postingPhoto.setCancelable(false);
        if (!loggedIn) {
            getSupportActionBar().setTitle("Log In");
            pleaseTxt.setText("To post photos, please log in with your Top 5 account or sign up now.");
            // The signed-out screen shows the prompt and decodes no image, and onCreateOptionsMenu
            // offers no Post item.
            logInLayout.setVisibility(View.VISIBLE);
        } else {
            business_name = getIntent().getStringExtra("name");
            business_location = getIntent().getStringExtra("location");
            business_logo = getIntent().getStringExtra("logo");
            // With "fromCamera" set, the "image" extra is treated as a file path; otherwise it is
            // parsed as a URI string.
            if (getIntent().getBooleanExtra("fromCamera", false)) {
                File f = new File(getIntent().getStringExtra("image"));
                decodeUri(Uri.fromFile(f));
            } else {
                decodeUri(Uri.parse(getIntent().getStringExtra("image")));
            }
        }
    }

    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {
            // Opening through the content resolver accepts both content and file URIs; an
            // unopenable URI throws FileNotFoundException, which the catch below swallows.
            parcelFD = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            final int REQUIRED_SIZE = 1000;
            // If the bounds pass can't read the image, both sizes are -1, so the loop below exits
            // at once with scale 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // halve the sample size until both sides fit below the limit
            while (true) {
                if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The decoder divides each side by the sample factor, so scale 4 turns a 3000x2000
            // image into about 750x500.
            o2.inSampleSize = scale;
            photoBitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // A file that is not an image decodes to null and, like one that can't be opened,
            // leaves no image and byteArray null.
            if (photoBitmap == null) {
                return;
            }
            // PNG is lossless, so the quality value 100 has no effect on the stored bytes.
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            photo.setImageBitmap(photoBitmap);
            byteArray = stream.toByteArray();
        } catch (FileNotFoundException e) {
        } finally {
            // The finally block closes the descriptor on every exit, including the early return
            // for an undecodable file.
            if (parcelFD != null) {
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public void uploadImage(final byte[] byteArray) {
        // The dialog is shown here on the UI thread before the worker starts, and every later
        // outcome must dismiss it.
        postingPhoto.show();
        // The upload call blocks until the server answers, so the whole sequence runs on a new
        // thread rather than the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // One time string, precise to the second, serves both as part of the image's
                    // public_id and as the stored date of the photo and feed entries.
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss");
                    final String date = dateFormat.format(new Date());
                    // The public_id joins the user id, the "id" extra and the time string, so one
                    // user's posts for one business get ids that differ by the second they were
                    // sent.
                    final Map uploadResult = database.imageServer().uploader().upload(byteArray,
                            ObjectUtils.asMap("public_id", database.user().getUid() +
                                    getIntent().getStringExtra("id") + date));
                    // The upload result's "secure_url" is the image address stored in the photo
                    // record and later in the feed entry.
                    final PhotoObj photoObj = new PhotoObj(uploadResult.get("secure_url").toString(),
                            database.user().getUid(), getIntent().getStringExtra("id"), 0L,
                            caption.getText().toString(), date);
                    // push() creates a new unique child key locally; storing it with setPhotoId
                    // before setValue lets the record carry its own key.
                    final DatabaseReference ref = database.readWrite().child("photos").push();
                    photoObj.setPhotoId(ref.getKey());
                    // onComplete fires whether the write succeeded or failed. The feed entry is
                    // written only after the photo record is.
                    ref.setValue(photoObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A task listener added without an executor runs on the main thread,
                            // so the dialog and toast can be used directly here.
                            if (!task.isSuccessful()) {
                                postingPhoto.dismiss();
                                Toast.makeText(PostPhotoActivity.this, R.string.no_internet_msg,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The server time is written as a separate follow-up set whose outcome
                            // is not observed.
                            ref.child("timestamp").setValue(ServerValue.TIMESTAMP);
                            // The feed entry repeats the caption, image URL and business details,
                            // and takes the poster's values from LocalDatabase's getName,
                            // getPicture and getSuperstar.
                            FeedObj feedObj = new FeedObj(database.user().getUid(),
                                    getIntent().getStringExtra("id"), 0L, caption.getText().toString(),
                                    ref.getKey(), uploadResult.get("secure_url").toString(), "photo",
                                    "default", "default", "default", new LocalDatabase().getName(PostPhotoActivity.this), business_name,
                                    business_location, new LocalDatabase().getPicture(PostPhotoActivity.this),
                                    new LocalDatabase().getSuperstar(PostPhotoActivity.this), date, business_logo);
                            final DatabaseReference feed = database.readWrite().child("feed").push();
                            // Links the feed entry to the photo record through the photo's push
                            // key.
                            feedObj.setPhotoId(photoObj.getPhotoId());
                            feed.setValue(feedObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull final Task<Void> task) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This write is attempted only after the photo record
                                            // exists, so a failure here leaves the photo record
                                            // written without a feed entry.
                                            if (!task.isSuccessful()) {
                                                postingPhoto.dismiss();
                                                Toast.makeText(PostPhotoActivity.this, R.string.no_internet_msg,
                                                        Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            feed.child("timestamp").setValue(ServerValue.TIMESTAMP);
                                            postingPhoto.dismiss();
                                            // The result is set before finish so that the caller
                                            // receives it.
                                            setResult(PHOTO_POSTED);
                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    // A server's error answer, or no image to send, throws unchecked.
                    e.printStackTrace();
                    // The catch runs on the worker thread, so dismissing the dialog and showing
                    // the toast are posted back to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postingPhoto.dismiss();
                            Toast.makeText(PostPhotoActivity.this, R.string.no_internet_msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Signed-out screens get no Post item; returning true still lets the menu display.
        if (loggedIn) {
            getMenuInflater().inflate(R.menu.menu_post, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // The toolbar's up button goes through onBackPressed so it gets the same confirmation.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.post:
                // Connectivity is checked before the dialog appears; failures after that are
                // reported by uploadImage's own toasts.
                if (NetworkManager.isConnectedToInternet(this)) {
                    uploadImage(byteArray);
                } else {
                    // A snackbar needs a view to find its parent layout, and caption serves as
                    // that anchor.
                    Snackbar.make(caption, R.string.no_internet_msg,
                            Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @OnClick(R.id.logIn_btn)
    public void onClick() {
        Intent goLogin = new Intent(this, LoginActivity.class);
        startActivity(goLogin);
        // Finishing keeps this signed-out screen from staying under the login screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Only a signed-in user can have entered anything, so only then is confirmation asked;
        // signed out, the screen closes at once.
        if (loggedIn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cancel Photo Posting");
            builder.setMessage("Are you sure you want to cancel photo posting? This will discard any information you have entered so far.");
            // A null listener on NO just dismisses the dialog.
            builder.setNegativeButton("NO", null);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        } else {
            finish();
        }
    }
}
