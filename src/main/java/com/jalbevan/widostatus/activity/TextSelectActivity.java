/*
 * Renders typed text as a sticker image for the editor. onCreate lists the font assets into mFonts
 * and wires the font and colour lists. A tap on either list stores its position in mSelectedFont
 * or mSelectedColor and rebuilds the rows through showFonts or showColors. The Done button calls
 * done(), which draws the trimmed text with those two choices onto a padded bitmap, writes it as a
 * PNG in the temp folder and hands its path back as the activity result.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.adapter.ColorAdapter;
import com.jalbevan.widostatus.adapter.FontAdapter;
import com.jalbevan.widostatus.bean.Colors;
import com.jalbevan.widostatus.bean.Fonts;
import com.jalbevan.widostatus.utilities.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Text tool of the editor: the typed text, drawn in the chosen font and colour, goes back as a PNG
 * under "stickerPath", the extra the editor reads for stickers.
 */
public class TextSelectActivity extends Activity {

    /**
     * Asset folder whose entries become the font list; each is stored as "fonts/<name>", the
     * asset-relative path that Typeface.createFromAsset expects.
     */
    private static final String FONT_DIR = "fonts";
    /**
     * Palette of the colour list; a row's position is the index kept in mSelectedColor and parsed
     * by Color.parseColor in done().
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3"};

    private Activity activity;
    private EditText mInputText;
    private FontAdapter mFontAdapter;
    private ColorAdapter mColorAdapter;
    private final List<String> mFonts = new ArrayList<>();
    /**
     * Both choices start at 0, so the first font and first colour apply until a row is tapped.
     */
    private int mSelectedFont = 0;
    private int mSelectedColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_text_select);
        findViewById(R.id.viewBackImage).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);
        findViewById(R.id.viewMenuImage).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.viewTitleText)).setText("Text");
        findViewById(R.id.viewDoneText).setVisibility(View.VISIBLE);
        findViewById(R.id.viewDoneText).setOnClickListener(view -> done());
        mInputText = findViewById(R.id.viewInputText);

        // If listing fails, mFonts stays empty, the font list shows no rows and done() keeps the
        // default typeface.
        try {
            for (String font : getAssets().list(FONT_DIR))
                mFonts.add(FONT_DIR + "/" + font);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFontAdapter = new FontAdapter(activity);
        ListView fontList = findViewById(R.id.viewFontList);
        fontList.setAdapter(mFontAdapter);
        // A tap records the position and rebuilds every row so the selected flag moves to the
        // tapped one.
        fontList.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedFont = position;
            showFonts();
        });
        showFonts();

        mColorAdapter = new ColorAdapter(activity);
        ListView colorList = findViewById(R.id.viewColorList);
        colorList.setAdapter(mColorAdapter);
        colorList.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedColor = position;
            showColors();
        });
        showColors();
    }

    private void showFonts() {
        List<Fonts> fonts = new ArrayList<>();
        for (int i = 0; i < mFonts.size(); i++)
            fonts.add(new Fonts(mFonts.get(i), i == mSelectedFont));
        mFontAdapter.addAll(fonts);
    }

    private void showColors() {
        List<Colors> colors = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++)
            colors.add(new Colors(COLORS[i], i == mSelectedColor));
        mColorAdapter.addAll(colors);
    }

    private void done() {
        String text = mInputText.getText().toString().trim();
        // Whitespace-only input is blank after the trim and is refused here, so no empty bitmap is
        // drawn.
        if (text.isEmpty()) {
            Toast.makeText(activity, "Enter Text", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setColor(Color.parseColor(COLORS[mSelectedColor]));
        if (!mFonts.isEmpty())
            paint.setTypeface(Typeface.createFromAsset(getAssets(), mFonts.get(mSelectedFont)));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Text bounds are measured from the baseline, so top is negative; 20 adds 10 px of padding
        // on each side, e.g. bounds left 2, top -70, right 302, bottom 20 give a 320 x 110 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 20, bounds.height() + 20, Bitmap.Config.ARGB_8888);
        // Shifting by -left and -top puts the glyph box at the 10 px margin: with the numbers
        // above the text is drawn at x 8, baseline y 80, covering x 10 to 310 and y 10 to 100.
        new Canvas(bitmap).drawText(text, 10 - bounds.left, 10 - bounds.top, paint);

        // The name is fixed, so each Done overwrites the previous text sticker.
        File file = new File(FileUtilities.getTempDir(), "Text.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write error the screen stays open, so the user can press Done again.
            Toast.makeText(activity, "Try Again", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("stickerPath", file.getAbsolutePath());
        // The intent is only a carrier for the result to the calling screen; it is not started.
        setResult(RESULT_OK, intent);
        finish();
    }
}
