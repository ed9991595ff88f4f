/*
 * Shows an offer for one game from a fixed catalog of sister apps that is not yet installed on the
 * device. The constructor inflates the layout, wires the close button and filters the static
 * catalog down to the ids named in a comma-separated list, falling back to a default list when
 * none is saved. canShow must be called before show: it picks a random uninstalled entry and
 * stores it in mProduct. show then binds that entry's logo, image and name, and makes each of them
 * open the store, dismiss the dialog and notify the listener with the package name.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import app.reversi.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdDialog extends BaseDialog {

    private static final String TAG = "AdDialog";

    /**
     * Ids are matched against the numbers in the list string. The default list leaves out
     * ID_CHESS_INT (9) and ID_PUZZLE_COLLECTION (13), so those two appear only when a saved list
     * names them.
     */
    public static final int ID_SUDOKU = 1;
    public static final int ID_COLORLINE = 2;
    public static final int ID_CHECKERS = 3;
    public static final int ID_REVERSI = 4;
    public static final int ID_FOUR = 5;
    public static final int ID_MAHJONG = 6;
    public static final int ID_LINK = 7;
    public static final int ID_CHESS = 8;
    public static final int ID_Solitaire = 10;
    public static final int ID_PUZZLE_NUMBER = 12;
    public static final int ID_PUZZLE_COLLECTION = 13;
    public static final int ID_MINESWEEPER = 11;
    public static final int ID_CHESS_INT = 9;
    public static final int ID_GUESS = 14;

    public static final String PACKAGE_NAME_SUDOKU = "com.galnono.android.game.sudoku";
    public static final String PACKAGE_NAME_COLOR_LINES = "com.galnono.android.game.colorlines";
    public static final String PACKAGE_NAME_CHECKER = "com.galnono.android.game.checkers";
    public static final String PACKAGE_NAME_NUMBER = "com.galnono.android.game.puzzle.number";
    public static final String PACKAGE_NAME_PUZZLE_COLLECTION = "com.galnono.android.game.puzzle.collection";
    public static final String PACKAGE_NAME_REVERSI = "com.galnono.android.game.reversi";
    public static final String PACKAGE_NAME_FOUR = "com.galnono.android.game.four";
    public static final String PACKAGE_NAME_LINK = "com.galnono.android.game.link";
    public static final String PACKAGE_NAME_CHESS = "com.galnono.android.game.chess";
    public static final String PACKAGE_NAME_CHESSINT = "com.galnono.android.game.chess.inter";
    public static final String PACKAGE_NAME_SOLITAIRE = "com.galnono.android.game.solitaire";
    public static final String PACKAGE_NAME_MAHJONG = "com.galnono.android.game.mahjong";
    public static final String PACKAGE_NAME_MINESWEEPER = "com.galnono.android.game.minesweeper";
    public static final String PACKAGE_NAME_GUESS = "com.galnono.android.game.guess";

    public interface OnAdClickListener {
        void onClick(String packageName);
    }

    /**
     * One catalog entry. id is matched against the list, packageName drives the installed check
     * and the store link, and the three resource ids fill the name text, ad image and logo.
     */
    public static class Product {
        public int id;
        public int nameResId;
        public String packageName;
        public int adImageResId;
        public int logoResId;

        public Product(int id, int nameResId, String packageName, int adImageResId, int logoResId) {
            this.id = id;
            this.nameResId = nameResId;
            this.packageName = packageName;
            this.adImageResId = adImageResId;
            this.logoResId = logoResId;
        }
    }

    /**
     * Null until canShow finds a candidate. show and getShowPackageName both read this field.
     */
    private Product mProduct;
    /**
     * Filtered subset of sProducts, replaced in the constructor; it is the pool that
     * getRandomProduct draws from.
     */
    private List<Product> workProducts = new ArrayList<>();
    /**
     * Concatenation yields "1,2,3,4,5,6,7,8,10,11,12,14".
     */
    private String defFVAdList = ID_SUDOKU + "," + ID_COLORLINE + "," + ID_CHECKERS + "," + ID_REVERSI + "," + ID_FOUR + "," + ID_MAHJONG + "," + ID_LINK + "," + ID_CHESS + "," + ID_Solitaire + "," + ID_MINESWEEPER + "," + ID_PUZZLE_NUMBER + "," + ID_GUESS;

    private ImageView mCloseIV;
    private ImageView mLogoIV;
    private ImageView mAdIV;
    private TextView mAdTV;
    private TextView mNameTV;
    private TextView mInstallTV;

    private OnAdClickListener mListener;
    /**
     * Static and shared by every instance. The order of the static block below fixes the order of
     * workProducts.
     */
    private static List<Product> sProducts = new ArrayList<>();
    static {
        sProducts.add(new Product(ID_SUDOKU, app.core.StringIds.sudoku_app_name, PACKAGE_NAME_SUDOKU, app.core.DrawableIds.lib_app_sudoku, app.core.DrawableIds.sudoku_logo));
        sProducts.add(new Product(ID_COLORLINE, app.core.StringIds.color_lines_app_name, PACKAGE_NAME_COLOR_LINES, app.core.DrawableIds.lib_app_line, app.core.DrawableIds.colorlines_logo));
        sProducts.add(new Product(ID_CHECKERS, app.core.StringIds.checkers_app_name, PACKAGE_NAME_CHECKER, app.core.DrawableIds.lib_app_checker, app.core.DrawableIds.checkers_logo));
        sProducts.add(new Product(ID_REVERSI, app.core.StringIds.reversi_app_name, PACKAGE_NAME_REVERSI, app.core.DrawableIds.lib_app_reversi, app.core.DrawableIds.reversi_logo));
        sProducts.add(new Product(ID_FOUR, app.core.StringIds.four_app_name, PACKAGE_NAME_FOUR, app.core.DrawableIds.lib_app_four, app.core.DrawableIds.four_logo));
        sProducts.add(new Product(ID_MAHJONG, app.core.StringIds.mahjong_app_name, PACKAGE_NAME_MAHJONG, app.core.DrawableIds.lib_app_mahjong, app.core.DrawableIds.mahjong_logo));
        sProducts.add(new Product(ID_LINK, app.core.StringIds.link_app_name, PACKAGE_NAME_LINK, app.core.DrawableIds.lib_app_link, app.core.DrawableIds.link_logo));
        sProducts.add(new Product(ID_CHESS, app.core.StringIds.chess_app_name, PACKAGE_NAME_CHESS, app.core.DrawableIds.lib_app_chess, app.core.DrawableIds.chess_logo));
        sProducts.add(new Product(ID_Solitaire, app.core.StringIds.solitaire_app_name, PACKAGE_NAME_SOLITAIRE, app.core.DrawableIds.lib_app_solitaire, app.core.DrawableIds.solitaire_solitaire_logo));
        sProducts.add(new Product(ID_PUZZLE_NUMBER, app.core.StringIds.number_app_name, PACKAGE_NAME_NUMBER, app.core.DrawableIds.lib_app_number, app.core.DrawableIds.number_logo));
        sProducts.add(new Product(ID_PUZZLE_COLLECTION, app.core.StringIds.puzzle_collection_app_name, PACKAGE_NAME_PUZZLE_COLLECTION, app.core.DrawableIds.lib_app_puzzle, app.core.DrawableIds.collection_logo));
        sProducts.add(new Product(ID_MINESWEEPER, app.core.StringIds.minesweeper_app_name, PACKAGE_NAME_MINESWEEPER, app.core.DrawableIds.lib_app_minesweeper, app.core.DrawableIds.minesweeper_logo));
        sProducts.add(new Product(ID_CHESS_INT, app.core.StringIds.chessint_app_name, PACKAGE_NAME_CHESSINT, app.core.DrawableIds.lib_app_chessint, app.core.DrawableIds.chessint_logo));
        sProducts.add(new Product(ID_GUESS, app.core.StringIds.guess_app_name, PACKAGE_NAME_GUESS, app.core.DrawableIds.lib_app_guess, app.core.DrawableIds.guess_logo));

    }

    /**
     * A null or empty savedList selects defFVAdList. showAdText is unboxed, so a null value
     * throws.
     */
    public AdDialog(Context context, String savedList, Boolean showAdText) {
        super(context);
        setContentView(LayoutIds.lib_dialog_ad);
        mCloseIV = findViewById(ViewIds.iv_close);
        mCloseIV.setOnClickListener(v -> dismiss());

        mLogoIV = findViewById(ViewIds.iv_logo);
        mAdIV = findViewById(ViewIds.iv_ad);
        mAdTV = findViewById(ViewIds.tv_ad);
        mAdTV.setVisibility(showAdText ? View.VISIBLE : View.GONE);

        mNameTV = findViewById(ViewIds.tv_name);
        mInstallTV = findViewById(ViewIds.tv_install);
        // The BaseDialog override of setCancelable(false) also turns off dismissal by tapping
        // outside, leaving only the close button or an offer click to close the dialog.
        setCancelable(false);

        String finalList = TextUtils.isEmpty(savedList) ? defFVAdList : savedList;
        workProducts = getWorkProducts(finalList);

    }

    /**
     * Skips entries with a null package and any package already installed, then picks uniformly
     * among the rest. Returns null when nothing is left or when any exception is thrown along the
     * way.
     */
    private Product getRandomProduct() {
        try {
            List<Product> leftProducts = new ArrayList<>();
            for (Product p : workProducts) {
                if (p.packageName == null)
                    continue;
                if (AppUtils.isPackageInstalled(AppContext.application, p.packageName))
                    continue;

                leftProducts.add(p);
            }

            if (leftProducts.size() > 0) {
                // Example: with 3 candidates, nextInt(3) yields 0, 1 or 2.
                return leftProducts.get(new Random().nextInt(leftProducts.size()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The outer loop runs over the catalog and the inner loop over the ids, so the result follows
     * catalog order, not list order. Unknown ids match nothing. Non-numeric tokens are skipped
     * after a stack trace. A repeated id adds its entry twice, doubling its chance in the random
     * pick. Example: "4, 1,x" gives sudoku then reversi.
     */
    private List<Product> getWorkProducts(String adList) {
        List<Product> ret = new ArrayList<>();
        // The constructor has already swapped an empty or null list for the default, so this guard
        // only matters for other callers.
        if (!adList.isEmpty()) {
            String[] ids = adList.split(",");
            for (Product p : sProducts) {
                for (String id : ids) {
                    try {
                        int fid = Integer.parseInt(id.trim());
                        if (p.id == fid) {
                            ret.add(p);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Opens the store before dismissing, and notifies the listener last, once the dialog is
     * closed.
     */
    private void onClick(String packageName) {
        AppUtils.openAppStore(getContext(), packageName);
        dismiss();
        if (mListener != null)
            mListener.onClick(packageName);
    }

    /**
     * Each call draws again, so two calls may pick different products. show uses whatever the last
     * call chose.
     */
    public boolean canShow() {
        mProduct = getRandomProduct();
        return mProduct != null;
    }

    public String getShowPackageName() {
        return mProduct != null ? mProduct.packageName : null;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing unless a previous canShow found a product. The click lambdas read the mProduct
     * field when clicked, not when bound.
     */
    @Override
    public void show() {
        if (mProduct == null) {
            return;
        }

        mLogoIV.setImageResource(mProduct.logoResId);
        mLogoIV.setOnClickListener(v -> onClick(mProduct.packageName));

        mAdIV.setImageResource(mProduct.adImageResId);
        mAdIV.setOnClickListener(v -> onClick(mProduct.packageName));

        mNameTV.setText(mProduct.nameResId);
        mNameTV.setOnClickListener(v -> onClick(mProduct.packageName));
        mInstallTV.setOnClickListener(v -> onClick(mProduct.packageName));

        // BaseDialog.show sizes the window and applies the dim setting before showing.
        super.show();


    }

}
