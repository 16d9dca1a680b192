/*
 * Gives subclasses a shared toolbar setup, plus helpers that change the right-hand toolbar text
 * and image from any thread. Each short initToolbar overload fills its unused slots with null and
 * hands off to the nine-argument version. That version looks up the toolbar views by id, shows and
 * wires the back image, sets the title, and shows either text or an image on the right. It stores
 * the views it finds in fields, so initToolbar must run after the layout is set and before any
 * update or color helper. Those helpers post their change to the view so it runs on the UI thread.
 */
package one.widebox.smartpunch.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.LongClickUtils;
import one.widebox.smartpunch.internal.AppManager;

public abstract class ProtectedActivity extends BaseActivity{

    /**
     * Filled in by the nine-argument initToolbar; a field stays null if the current layout has no
     * view with that id. The post-based helpers below expect tvRight and ivRight to have been set
     * already.
     */
    Toolbar toolbar;
    ImageView ivBack;
    TextView tvTitle, tvRight;
    ImageView menuImage, ivRight;
    LinearLayout leftRegion, rightRegion;


    /**
     * Title only: hasBack is false, so the back image keeps its layout visibility. Because
     * backListener is null, tapping the back image finishes the top activity through AppManager.
     */
    protected void initToolbar(String title){
        initToolbar(title, false, null, null, null, null, null, null, null);
    }

    /**
     * Shows the back image with the default drawable and gives it this listener. Passing null
     * keeps the finish-on-tap default, as StaffDetailsActivity does.
     */
    protected void initToolbar(String title,View.OnClickListener listener) {
        initToolbar(title, true, listener, null, null, null, null, null, null);
    }

    protected void initToolbar(String title,
                               Boolean hasBack,
                               View.OnClickListener backListener,
                               String rightTitle,
                               View.OnClickListener rightListener) {
        initToolbar(title, hasBack, backListener, rightTitle, null, null, rightListener,null, null);
    }

    protected void initToolbar(String title,
                               Boolean hasBack,
                               View.OnClickListener backListener,
                               String rightTitle,
                               Activity activity) {
        initToolbar(title, hasBack, backListener,rightTitle, null, null, null, activity, null);
    }

    protected void initToolbar(String title,
                               Boolean hasBack,
                               View.OnClickListener backListener,
                               Integer backSrc,
                               View.OnClickListener rightListener,
                               View.OnLongClickListener longClickListener) {
        initToolbar(title, hasBack, backListener, null, null, backSrc, rightListener,null, longClickListener);
    }

    protected void initToolbar(String title,
                               Boolean hasBack,
                               View.OnClickListener backListener,
                               Integer backSrc,
                               Activity activity) {
        initToolbar(title, hasBack, backListener, null, null, backSrc, null, activity, null);
    }

    protected void initToolbar(String title,
                               Boolean hasBack,
                               View.OnClickListener backListener,
                               String rightTitle,
                               Integer rightSrc,
                               Integer backSrc,
                               View.OnClickListener rightListener,
                               Activity activity, View.OnLongClickListener longClickListener) {
        toolbar = findViewById(R.id.toolbar_head);
        ivBack = findViewById(R.id.backImage);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        menuImage = findViewById(R.id.menuImage);
        ivRight = findViewById(R.id.languageImage);
        leftRegion = findViewById(R.id.leftRegion);
        rightRegion = findViewById(R.id.rightRegion);

        // hasBack is a Boolean that is unboxed here, so callers must pass a non-null value. The
        // back image is made visible only when hasBack is true, and a non-null backSrc replaces
        // the default back drawable.
        if (ivBack != null && hasBack) {
            ivBack.setVisibility(View.VISIBLE);
            if (backSrc == null) {
                ivBack.setImageResource(R.drawable.back);
            } else {
                ivBack.setImageResource(backSrc);
            }
        }
        // Listener wiring does not depend on hasBack: the back image gets a click handler even
        // when it is not made visible here. With no backListener, that handler finishes the top
        // activity via AppManager.
        if(ivBack != null && backListener==null){
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishActivity();
                }
            });
        }else if (ivBack != null) {
            ivBack.setOnClickListener(backListener);
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        // A right title replaces the menu image. The click listener is attached to the text only
        // when one is given.
        if (tvRight != null && rightTitle != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(rightTitle);
            menuImage.setVisibility(View.GONE);
            if (rightListener != null) {
                tvRight.setOnClickListener(rightListener);
            }
        }
        // A right image wins over the right text: it hides tvRight even if a right title was set
        // just above. For example, passing rightTitle and rightSrc together leaves the image
        // visible and the text GONE, and rightListener goes to the image.
        if (ivRight != null && rightSrc != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(rightSrc);
            tvRight.setVisibility(View.GONE);
            if (rightListener != null) {
                ivRight.setOnClickListener(rightListener);
            }
            // Long-press handling is handed to LongClickUtils together with the activity's handler
            // and the value 5000. The long-click listener is null for every overload except the
            // one taking a View.OnLongClickListener.
            LongClickUtils.setLongClick(handler, ivRight, 5000, longClickListener);
        }
    }

    /**
     * Posting to the view queues the change on the UI thread, so this and the helpers below can be
     * called from a callback that is not on the main thread.
     */
    public void setTextColor(final int color) {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setTextColor(color);
            }
        });
    }

    public void updateImageUIVISIBLE() {
        ivRight.post(new Runnable() {
            @Override
            public void run() {
                ivRight.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * INVISIBLE keeps the image's layout space, unlike the GONE used in initToolbar, so the
     * toolbar does not reflow when the image is toggled.
     */
    public void updateImageUIINVISIBLE() {
        ivRight.post(new Runnable() {
            @Override
            public void run() {
                ivRight.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void updateImageOnClickTrue() {
        ivRight.post(new Runnable() {
            @Override
            public void run() {
                ivRight.setClickable(true);
            }
        });
    }

    /**
     * Changes only clickability; the listener attached in initToolbar stays in place and fires
     * again once clickability is set back to true.
     */
    public void updateImageOnClickFalse() {
        ivRight.post(new Runnable() {
            @Override
            public void run() {
                ivRight.setClickable(false);
            }
        });
    }

    public void updateTextUIVISIBLE() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(View.VISIBLE);
            }
        });
    }

    public void updateTextUIINVISIBLE() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void updateTextOnClickTrue() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setClickable(true);
            }
        });
    }

    public void updateTextOnClickFalse() {
        tvRight.post(new Runnable() {
            @Override
            public void run() {
                tvRight.setClickable(false);
            }
        });
    }

    /**
     * Enables the right text as a button only while the edited field holds something new, meaning
     * non-empty and different from userName. Both color arguments are color resource ids, resolved
     * on every change. Example: with userName "amy", typing "amyb" enables the text and applies
     * changeColor. Deleting back to "amy", or to empty, disables it and restores currentColor.
     */
    public void updateTextColor(EditText ed, final String userName, final int changeColor, final int currentColor) {
        // Starts disabled, matching the unedited field before any change arrives.
        updateTextOnClickFalse();
        ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String textAfterChange = s.toString();
                if (!textAfterChange.equals(userName) && textAfterChange.length() != 0){
                    updateTextOnClickTrue();
                    setTextColor(getResources().getColor(changeColor));
                } else {
                    updateTextOnClickFalse();
                    setTextColor(getResources().getColor(currentColor));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
