/*
 * Shows one image full screen: the image name comes from the launching intent's image_name extra,
 * or from saved state under the same key after recreation, and onPostCreate turns it into a URL
 * with FileUtils.getImageUrl for the bound WrapperImageView.
 */
package cat.bcn.bcnsostenible.activities;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import app.text.FileUtils;

import com.trello.rxlifecycle.components.RxActivity;

public class FullscreenImageActivity extends RxActivity {

    public String imageName = null;
    @BindView(R.id.picture_full_screen_image) public WrapperImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
            imageName = savedInstanceState.getString("image_name");
        else
            imageName = getIntent().getExtras().getString("image_name");

        setContentView(R.layout.dialog_fragment_picture_fullscreen);
        // Binding must follow setContentView, since the view lookup needs the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so imageView is already bound here.
        imageView.setImageUrl(FileUtils.getImageUrl(imageName));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the name under the key that onCreate and onRestoreInstanceState read back.
        outState.putString("image_name", imageName);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            imageName = savedInstanceState.getString("image_name");

        super.onRestoreInstanceState(savedInstanceState);
    }

}
