/*
 * Builds and shows the app's custom dialogs on the held Activity: searchable and plain pick lists,
 * a retry prompt, progress and message boxes, and one- or two-button prompts. Each public builder
 * first checks that the activity is not finishing and returns null if it is. Otherwise it creates
 * a titleless Dialog with a transparent background, shows it, stretches it to full width and, in
 * most cases, applies the font loaded from fontAddress. The two list builders share the fields
 * items, stringItems and arrayAdapter, so a later list call on the same instance replaces the data
 * an earlier list dialog looks up on click. Button and item clicks dismiss the dialog before
 * calling the caller's listener.
 */
package ir.velravik.vaziran;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Dialogs {


    /**
     * Replaced with a new adapter every time the shown names change, never updated in place.
     */
    private ArrayAdapter<String> arrayAdapter;
    private Activity activity;
    private String fontAddress;
    /**
     * True while the search box holds non-blank text. It decides whether img_back clears the
     * search or closes the dialog.
     */
    private boolean flagebuttonClear=false;
    /**
     * Items the list dialogs resolve clicks against. Each call to listWithSearchDialog or
     * listDialog reassigns it.
     */
    private List<ListModel> items=new ArrayList<>();
    /**
     * Names currently shown. When unfiltered they follow the order of items, so position i maps to
     * item i; after filtering they hold only the matches. The click handlers read the clicked name
     * from here.
     */
    private List<String> stringItems=new ArrayList<>();
    /**
     * Most recent filter thread, kept so that a newer keystroke can interrupt it.
     */
    private Thread searchThread;

    /**
     * fontAddress is an asset path that setTypeFace passes to Typeface.createFromAsset.
     */
    public Dialogs(Activity activity, String fontAddress){
        this.activity=activity;
        this.fontAddress=fontAddress;
    }

    /**
     * Returns null when the activity is finishing. Typing narrows the list to names containing the
     * trimmed text, and clearing the text restores the full list.
     */
    public Dialog listWithSearchDialog(Dialog dialog, List<ListModel> items, boolean cancelable, final OnItemClicked onItemClicked){

        this.items=items;

        if (!activity.isFinishing()){

            final Dialog finalDialog=new Dialog(activity);
            finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            finalDialog.setContentView(R.layout.dialog_list_string_with_search);
            finalDialog.setCancelable(cancelable);
            finalDialog.show();
            setLayoutParams(finalDialog);
            setTypeFace(finalDialog, R.id.dialog_edt_serach,R.id.dialog_list_view);


            final AppCompatEditText dialog_edt_search= (AppCompatEditText) finalDialog.findViewById(R.id.dialog_edt_serach);
            final ListView dialog_list_view= (ListView) finalDialog.findViewById(R.id.dialog_list_view);
            final ImageView img_back= (ImageView) finalDialog.findViewById(R.id.img_back);

            // stringItems is emptied and refilled in place rather than replaced, so the list
            // handed to the adapter below is the same object this instance keeps.
            stringItems.clear();
            for (int i=0; i<this.items.size(); i++){
                stringItems.add(this.items.get(i).getItemName());
            }

            arrayAdapter=new ArrayAdapter<String>(activity, R.layout.dialog_list_item, stringItems);
            dialog_list_view.setAdapter(arrayAdapter);

            dialog_edt_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Whitespace-only text counts as empty: "  " trims to "", so the full list
                    // comes back and the button shows the arrow again.
                    if (dialog_edt_search.getText().toString().trim().equals("")){

                        flagebuttonClear=false;
                        img_back.setImageResource(R.drawable.ic_arrow_forward_black_24dp);

                        stringItems.clear();
                        for (int i=0; i<Dialogs.this.items.size(); i++){
                            stringItems.add(Dialogs.this.items.get(i).getItemName());
                        }

                        arrayAdapter=new ArrayAdapter<String>(activity, R.layout.dialog_list_item, stringItems);
                        dialog_list_view.setAdapter(arrayAdapter);

                    }else {

                        flagebuttonClear=true;
                        img_back.setImageResource(R.drawable.ic_close_black_24dp);

                        // A newer keystroke supersedes the previous search. Results that arrive
                        // late are still rejected by the key check on the UI thread.
                        if (searchThread != null) {
                            searchThread.interrupt();
                        }

                        // Filtering runs off the UI thread into new lists. The shown names and the
                        // adapter are swapped together through runOnUiThread, because the live
                        // adapter and the views may be touched only on the UI thread.
                        searchThread=new Thread(new Runnable() {
                            @Override
                            public void run() {

                                List<ListModel> sItems=new ArrayList<>();

                                // The key is captured once per search, and the match is
                                // case-sensitive: "ab" matches "cab" but not "AB".
                                final String key=dialog_edt_search.getText().toString().trim();
                                for (int i=0; i<Dialogs.this.items.size(); i++){
                                    if (Dialogs.this.items.get(i).getItemName().contains(key)){
                                        sItems.add(Dialogs.this.items.get(i));
                                    }
                                }

                                final List<String> sNames=new ArrayList<>();
                                for (int i=0; i<sItems.size(); i++){
                                    sNames.add(sItems.get(i).getItemName());
                                }

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A filter for text that has since changed is dropped.
                                        if (!key.equals(dialog_edt_search.getText().toString().trim())) return;
                                        stringItems=sNames;
                                        arrayAdapter=new ArrayAdapter<String>(activity, R.layout.dialog_list_item, stringItems);
                                        dialog_list_view.setAdapter(arrayAdapter);
                                    }
                                });

                            }
                        });

                        searchThread.start();

                    }
                }
            });

            // One button with two roles: while a search is active it empties the box, which goes
            // back through afterTextChanged to restore the full list; otherwise it closes the
            // dialog.
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flagebuttonClear){
                        dialog_edt_search.setText("");
                    }else {
                        finalDialog.dismiss();
                    }
                }
            });

            dialog_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The clicked row only gives a name, so it is mapped back to an item by equal
                    // name. With duplicate names, the first matching item's id is reported.
                    for (int i=0; i<Dialogs.this.items.size(); i++){
                        if (Dialogs.this.items.get(i).getItemName().equals(stringItems.get(position))){
                            finalDialog.dismiss();
                            onItemClicked.onClicked(Dialogs.this.items.get(i).getId(),Dialogs.this.items.get(i).getItemName());
                            break;
                        }
                    }
                }
            });

            return finalDialog;

        }else return null;
    }

    /**
     * Same pick list without a search box. The title passes through PersianUtils.toFarsiForText
     * before it is shown.
     */
    public Dialog listDialog(String title, List<ListModel> items, boolean cancelable, final OnItemClicked onItemClicked){

        this.items=items;

        if (!activity.isFinishing()){

            final Dialog finalDialog=new Dialog(activity);
            finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            finalDialog.setContentView(R.layout.dialog_list);
            finalDialog.setCancelable(cancelable);
            finalDialog.show();
            setLayoutParams(finalDialog);
            // Only views that are TextViews get the font. The ListView id is skipped, so here only
            // txt_msg changes.
            setTypeFace(finalDialog, R.id.dialog_list_view,R.id.txt_msg);


            ListView dialog_list_view= (ListView) finalDialog.findViewById(R.id.dialog_list_view);
            TextView txt_msg= (TextView) finalDialog.findViewById(R.id.txt_msg);

            txt_msg.setText(PersianUtils.toFarsiForText(title));

            stringItems.clear();
            for (int i=0; i<this.items.size(); i++){
                stringItems.add(this.items.get(i).getItemName());
            }

            arrayAdapter=new ArrayAdapter<String>(activity, R.layout.dialog_list_item, stringItems);
            dialog_list_view.setAdapter(arrayAdapter);

            dialog_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Items are matched by name here, as in the search dialog, and the first equal
                    // name wins.
                    for (int i=0; i<Dialogs.this.items.size(); i++){
                        if (Dialogs.this.items.get(i).getItemName().equals(stringItems.get(position))){
                            finalDialog.dismiss();
                            onItemClicked.onClicked(Dialogs.this.items.get(i).getId(),Dialogs.this.items.get(i).getItemName());
                            break;
                        }
                    }

                }
            });

            return finalDialog;

        }else return null;
    }

    /**
     * Since it cannot be cancelled, the retry button is the only way to close it. The button
     * dismisses the dialog first and then calls onRetryClicked.
     */
    public Dialog noInternetDialog(Dialog finalDialog, final OnRetryClicked onRetryClicked){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_internet);
            dialog.setCancelable(false);
            dialog.show();
            setLayoutParams(dialog);
            setTypeFace(dialog, R.id.txt_msg, R.id.btn_retry);

            AppCompatButton btn_retry= (AppCompatButton) dialog.findViewById(R.id.btn_retry);
            btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onRetryClicked.onClicked();
                }
            });

            return dialog;

        }else{
            return null;
        }

    }

    /**
     * Bare spinner with no text or font. It is not cancelable, so the caller must keep the
     * returned dialog and dismiss it.
     */
    public Dialog progressDialog(Dialog finalDialog){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            dialog.show();
            setLayoutParams(dialog);

            return dialog;

        }else{
            return null;
        }
    }

    /**
     * msg is converted with PersianUtils.toFarsiForText before display. The dialog is not
     * cancelable, so the caller closes it.
     */
    public Dialog progressPercentDialog(Dialog finalDialog, String msg){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_percent_progress);
            dialog.setCancelable(false);
            dialog.show();
            setLayoutParams(dialog);
            setTypeFace(dialog, R.id.txt_msg);

            ((TextView)dialog.findViewById(R.id.txt_msg)).setText(PersianUtils.toFarsiForText(msg));

            return dialog;

        }else{
            return null;
        }
    }

    /**
     * msg is shown as given, with no conversion. There are no buttons and the user cannot cancel
     * it, so only the caller can dismiss it.
     */
    public Dialog messageDialog(Dialog finalDialog, String msg){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message);
            dialog.setCancelable(false);
            dialog.show();
            setLayoutParams(dialog);
            AppCompatTextView txt_msg= (AppCompatTextView) dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(msg);
            setTypeFace(dialog, R.id.txt_msg);

            return dialog;

        }else{
            return null;
        }
    }

    /**
     * Same as messageDialog but with the layout that includes a progress view, and again only the
     * caller can close it.
     */
    public Dialog messageProgressDialog(Dialog finalDialog, String msg){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message_progress);
            dialog.setCancelable(false);
            dialog.show();
            setLayoutParams(dialog);
            AppCompatTextView txt_msg= (AppCompatTextView) dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(msg);
            setTypeFace(dialog, R.id.txt_msg);

            return dialog;

        }else{
            return null;
        }
    }

    /**
     * The caller chooses cancelability. If the user closes it with back or an outside tap,
     * onOneButtonClicked is not called, because only the button click reaches it.
     */
    public Dialog oneButtonDialog(String msg, String text_btn, boolean cancelable, final OnOneButtonClicked onOneButtonClicked){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_one_button);
            dialog.setCancelable(cancelable);
            dialog.show();
            setLayoutParams(dialog);
            AppCompatTextView txt_msg= (AppCompatTextView) dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(msg);

            AppCompatButton btn= (AppCompatButton) dialog.findViewById(R.id.btn_1);
            btn.setText(text_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    onOneButtonClicked.onClicked();
                }
            });

            setTypeFace(dialog, R.id.txt_msg, R.id.btn_1);

            return dialog;

        }else{
            return null;
        }
    }

    /**
     * Not cancelable, so the user leaves by one of the two buttons, and each button calls its own
     * callback after dismissing.
     */
    public Dialog twoButtonDialog(Dialog finalDialog, String msg, String text_btn_agree, String text_btn_no, final OnTwoButtonClicked onTwoButtonClicked){

        if (!activity.isFinishing()){

            final Dialog dialog=new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_tow_button);
            dialog.setCancelable(false);
            dialog.show();
            setLayoutParams(dialog);
            AppCompatTextView txt_msg= (AppCompatTextView) dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(msg);

            AppCompatButton btn_positive= (AppCompatButton) dialog.findViewById(R.id.btn_positive);
            btn_positive.setText(text_btn_agree);
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    onTwoButtonClicked.onBtnPositive();
                }
            });

            AppCompatButton btn_negative= (AppCompatButton) dialog.findViewById(R.id.btn_negative);
            btn_negative.setText(text_btn_no);
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    onTwoButtonClicked.onBtnNegative();
                }
            });

            setTypeFace(dialog, R.id.txt_msg, R.id.btn_positive, R.id.btn_negative);

            return dialog;

        }else{
            return null;
        }
    }

    /**
     * Loads the typeface from assets again on every call. Ids whose views are not TextView
     * subclasses, such as a ListView, are skipped, while buttons and edit texts qualify.
     */
    private void setTypeFace(Dialog dialog, int... viewResID){
        Typeface typeface=Typeface.createFromAsset(activity.getAssets(),fontAddress);
        for (int id:viewResID){
            if (dialog.findViewById(id) instanceof TextView){
                ((TextView)dialog.findViewById(id)).setTypeface(typeface);
            }
        }
    }

    /**
     * Copies the window's current attributes so that only the size changes: the width fills the
     * parent and the height wraps the content.
     */
    private void setLayoutParams(Dialog dialog){
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        Window window=dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * A list entry: the name is displayed and matched, and the id is passed back on click. The id
     * is an Integer and may be null, in which case the listener receives null.
     */
    public static class ListModel{

        private Integer id;
        private String itemName;

        public ListModel(){

        }

        public ListModel(Integer id, String itemName){
            this.id=id;
            this.itemName=itemName;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }
    }

    /**
     * Called after the single button has dismissed its dialog.
     */
    public interface  OnOneButtonClicked{
        void onClicked();
    }

    /**
     * Exactly one of the two methods runs per button press, after the dialog is dismissed.
     */
    public interface OnTwoButtonClicked{
        void onBtnPositive();
        void onBtnNegative();
    }

    /**
     * Receives the id and name of the first item whose name equals the clicked row.
     */
    public interface OnItemClicked{
        void onClicked(Integer id, String itemName);
    }

    public interface OnRetryClicked{
        void onClicked();
    }

}
