/*
 * Shows a frameless confirmation dialog for deleting one category. newInstance stores the category
 * as a Parcelable argument, and onCreateView reads it back. The view then shows the category's
 * name, ringtone count, remotely loaded icon and tinted icon background.
 * setDeleteCategoryInterface must be called before the view is created; otherwise the dialog
 * closes itself and returns no view. Tapping the outer area or the cancel button only closes the
 * dialog. The delete button reports the category through the callback and then closes, and every
 * close goes through CloseDialog.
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

import androidx.annotation.Nullable;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DialogDeleteCategory extends ParrentClassDialog {

    public static String KEY_DELETE_DIALOG_SEEN_BY_USER = "KEY_DELETE_DIALOG_SEEN_BY_USER";

    public static String DELETE_DIALOG_TAG = "DELETE_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";
    /**
     * Held only in memory, not in the arguments bundle, so an instance recreated by the system
     * starts with it null and closes itself in onCreateView.
     */
    DeleteCategoryInterface deleteCategoryInterface;
    View coliderDialog;
    TextView dialogCancleBtn;
    TextView dialogDeleteBtn;


    public interface DeleteCategoryInterface {
        void DeleteCategoryClicked(CategoryModel currentDeletableCategory);
    }


    public void setDeleteCategoryInterface(DeleteCategoryInterface deleteCategoryInterface) {
        this.deleteCategoryInterface = deleteCategoryInterface;
    }


    public DialogDeleteCategory() {
        // STYLE_NO_FRAME drops the platform dialog frame, so the inflated layout supplies the
        // whole visible card and surrounding area.
        this.setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogDeleteCategory newInstance(CategoryModel currentDeletableCategory) {
        DialogDeleteCategory dialog = new DialogDeleteCategory();
        Bundle args = new Bundle();
        args.putParcelable(parcelableKey, currentDeletableCategory);
        dialog.setArguments(args);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_delete_category, container);

        // The check runs after inflation; returning null leaves nothing to show while the
        // dismissal proceeds.
        if (deleteCategoryInterface == null) {
            CloseDialog();
            return null;
        }

        // Arguments exist only when the dialog was built through newInstance; the plain
        // constructor leaves getArguments() null and this line would throw.
        CategoryModel currentDeletableCategory = getArguments().getParcelable(parcelableKey);
        InitializeDialogView(currentDeletableCategory,rootView);

        return rootView;
    }

    public TextView categoryName;
    public TextView category_num_of_ringtones;
    public ImageView category_icon;
    public ImageView category_icon_bg;
    private void InitializeDialogView(final CategoryModel currentDeletableCategory,final View rootView) {

        // Consuming every touch on the card stops taps on it from reaching the views beneath, so
        // touching the card does not close the dialog.
        rootView.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        coliderDialog = rootView.findViewById(R.id.colider_dialog);
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseDialog();
            }
        });


        categoryName =  rootView.findViewById(R.id.category_name);
        // The name is picked with the two-letter locale kept statically in MainActivity.
        categoryName.setText(currentDeletableCategory.getCategoryName(MainActivity.currentLocale_two_letter));

        category_num_of_ringtones=  rootView.findViewById(R.id.category_num_of_ringtones);
        category_num_of_ringtones.setText(Utils.ReturnLocalizedTextForNumOfRingtonesInCategory(AppClass.getAppContext(), currentDeletableCategory.getNumOfRingtones()));

        category_icon=  rootView.findViewById(R.id.category_icon);
        // Picasso shows the placeholder while loading, then scales the icon to fit inside a square
        // of the size Utils returns, keeping its aspect ratio.
        AppClass.getPicassoInstance()
                .load(currentDeletableCategory.getCategoryIconUrl())
                .placeholder(R.drawable.category_icon_place_holder)
                .resize(Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()),Utils.ReturnIconSizeOfcategoryImagePx(AppClass.getAppContext()))
                .centerInside()
                .into(category_icon);

        category_icon_bg =  rootView.findViewById(R.id.category_icon_bg);
        // The tint multiplies the background by the category's own color; mutate() keeps it from
        // touching other users of the drawable.
        category_icon_bg.getDrawable().mutate().setColorFilter(currentDeletableCategory.getCategoryColor(), PorterDuff.Mode.MULTIPLY);


        // The cancel button uses the id ok_btn, and its only action is closing the dialog.
        dialogCancleBtn =  rootView.findViewById(R.id.ok_btn);
        dialogCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDialog();
            }
        });

        dialogDeleteBtn=  rootView.findViewById(R.id.widget_dialog_delete_button);
        dialogDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback receives the same category instance that was read from the
                // arguments, and it runs before the dialog is dismissed.
                deleteCategoryInterface.DeleteCategoryClicked(currentDeletableCategory);
                CloseDialog();
            }
        });
    }



    public void CloseDialog() {
        // Allowing state loss lets a click that arrives after the host saved its state still close
        // the dialog, instead of throwing IllegalStateException.
        this.dismissAllowingStateLoss();
    }

}
