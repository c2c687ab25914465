/*
 * Shows a frameless dialog that describes one category (its name, ringtone count, and icon on a
 * tinted background) and asks the user to download it. The category is stored in the fragment
 * arguments by newInstance. The click callback lives only in a field and must be set with the
 * setter before the dialog is shown, or onCreateView closes the dialog at once. The download
 * button hands the category to that callback and then closes the dialog; the outer area and the
 * cancel button only close it.
 */
package com.landetor.ringtones.custom.views.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogPleaseDownloadCategory extends ParrentClassDialog {


    TextView dialogCancleBtn;
    TextView dialogDownloadBtn;
    public static String DOWNLOAD_DIALOG_TAG = "DOWNLOAD_DIALOG_TAG";

    public TextView categoryName;
    public TextView category_num_of_ringtones;

    public ImageView category_icon;
    public ImageView category_icon_bg;

    View coliderDialog;
    PleaseDownloadCategoryInterface pleaseDownloadCategoryInterface;

    /**
     * Bundle key that newInstance and onCreateView must share so the category can be written and
     * read back.
     */
    private static String parcelableKey = "dialog_parcelable_key";

    public void setPleaseDownloadCategoryInterface(PleaseDownloadCategoryInterface pleaseDownloadCategoryInterface) {
        this.pleaseDownloadCategoryInterface = pleaseDownloadCategoryInterface;
    }

    public DialogPleaseDownloadCategory() {
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    /**
     * The category is parcelled into the arguments, so it survives a system rebuild of the
     * fragment; the callback field does not.
     */
    public static DialogPleaseDownloadCategory newInstance(CategoryModel categoryModel) {
        DialogPleaseDownloadCategory instanceOfDialog = new DialogPleaseDownloadCategory();
        Bundle extras = new Bundle();
        extras.putParcelable(parcelableKey, categoryModel);
        instanceOfDialog.setArguments(extras);
        return instanceOfDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_please_download_category, container);

        // A dialog rebuilt by the system through the no-argument constructor has no callback. It
        // dismisses itself and shows no content instead of reaching a click with nothing to call.
        if (pleaseDownloadCategoryInterface == null) {
            CloseDialog();
            return null;
        }

        CategoryModel categoryModel = getArguments().getParcelable(parcelableKey);
        InitializeDialogView(categoryModel, view);
        return view;
    }

    private void InitializeDialogView(final CategoryModel categoryModel, View view) {

        // Returning true consumes every touch on the card, so taps on it never reach the outer
        // area, whose click closes the dialog.
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        categoryName = (TextView) view.findViewById(R.id.category_name);
        // The name is chosen by the two-letter code of the current locale.
        categoryName.setText(categoryModel.getCategoryName(MainActivity.currentLocale_two_letter));

        category_num_of_ringtones = (TextView) view.findViewById(R.id.category_num_of_ringtones);
        category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), categoryModel.getNumOfRingtones()));

        category_icon = (ImageView) view.findViewById(R.id.category_icon);
        AppClass.getPicassoInstance().load(categoryModel.getCategoryIconUrl())
                .placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()), Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside()
                .into(category_icon);

        category_icon_bg = (ImageView) view.findViewById(R.id.category_icon_bg);
        // mutate gives this view its own drawable state, so the multiply tint with the category
        // colour does not spread to other views that share the same drawable.
        category_icon_bg.getDrawable().mutate().setColorFilter(categoryModel.getCategoryColor(), PorterDuff.Mode.MULTIPLY);

        dialogCancleBtn = (TextView) view.findViewById(R.id.ok_btn);
        dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseDialog();
            }
        });
        dialogDownloadBtn = (TextView) view.findViewById(R.id.widget_dialog_download_button);

        // For in-app categories only the label changes to the VIP text; the click still goes to
        // the same callback, which decides what happens.
        if (categoryModel.isCategoryForInapp(AppClass.getAppContext()))
            dialogDownloadBtn.setText(R.string.inapp_go_vip_btn);

        dialogDownloadBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The host receives the category first, and only then is the dialog dismissed.
                pleaseDownloadCategoryInterface.DownloadCategoryClicked(categoryModel);
                CloseDialog();
            }
        });

    }


    public interface PleaseDownloadCategoryInterface {
        public void DownloadCategoryClicked(CategoryModel categoryModel);
    }

    /**
     * dismissAllowingStateLoss does not throw when the host's state was already saved, so this can
     * be called from clicks as well as from inside onCreateView.
     */
    public void CloseDialog() {
        dismissAllowingStateLoss();
    }
}
