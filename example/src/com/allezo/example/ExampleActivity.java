/*
 * Sets up a demo signage screen. onCreate writes a poster image and a notice text into a media
 * folder under the app's files, then registers an ExampleAssist over that folder with the shared
 * ComponentManager, along with image, text and clock interceptors. It builds a four-slot Template
 * by calling those same interceptors directly and shows it in a ScreenView set as the 960 by 540
 * content view. The files must exist before the interceptors read them, and Slot and Template are
 * fixed-value holders whose screen and template ids are always 1.
 */
package com.allezo.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.allezo.component_widget.img.ImageContent;
import com.allezo.component_widget.img.ImageGenerateInterceptor;
import com.allezo.component_widget.time.TimeContent;
import com.allezo.component_widget.time.TimeWidgetGenerateInterceptor;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextGenerateInterceptor;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.ISlotData;
import com.allezo.component_widget.v2.ITemplateData;
import com.allezo.component_widget.v2.ScreenView;
import com.allezo.component_widget.v2.TemplateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * An app's use of the library: one screen whose template holds an image, a scrolling text, a
 * clock and a slot of a type that no interceptor is registered for.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signage screen has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mkdirs returns false when the folder already exists, which is harmless because both
        // files are simply rewritten below.
        File folder = new File(getFilesDir(), "media");
        folder.mkdirs();
        File poster = new File(folder, "poster.png");
        File notice = new File(folder, "notice.txt");
        try {
            writePoster(poster);
            Files.write(notice.toPath(), "Welcome to the store<br>Fresh bread every morning at 8".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write aborts onCreate, since the image and text slots below read these
            // files.
            throw new IllegalStateException(e);
        }

        ComponentManager manager = ComponentManager.getInstance();
        manager.setAssist(new ExampleAssist(folder));
        ImageGenerateInterceptor images = new ImageGenerateInterceptor() {
            @Override
            public ImageContent onInterceptorContent(Object file) {
                // Only the bare file name goes into the content; ExampleAssist.url2File resolves
                // it back under the same folder, and the md5 lets isValidFile check the file. The
                // cast assumes a File argument.
                return new ImageContent(((File) file).getName(), ExampleAssist.md5((File) file));
            }
        };
        TextGenerateInterceptor texts = new TextGenerateInterceptor() {
            @Override
            public TextContent onInterceptorContent(Object file) {
                TextContent content = new TextContent();
                try {
                    content.text = new String(Files.readAllBytes(((File) file).toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // An unreadable file shows an empty text instead of failing the whole screen.
                    content.text = "";
                }
                content.fontColor = Color.WHITE;
                content.fontSize = 28;
                content.backgroundColor = Color.rgb(0x1F, 0x3A, 0x5F);
                content.speed = "2";
                return content;
            }
        };
        TimeWidgetGenerateInterceptor clocks = new TimeWidgetGenerateInterceptor() {
            @Override
            public TimeContent onInterceptorContent(Object elements) {
                TimeContent content = new TimeContent();
                // The element list arrives as one string; any other type throws
                // ClassCastException.
                content.text = (String) elements;
                content.fontColor = Color.BLACK;
                content.fontSize = 40;
                content.backgroundColor = Color.rgb(0xF2, 0xE8, 0xCF);
                return content;
            }
        };
        manager.addWidgetGenerateInterceptor(images);
        manager.addWidgetGenerateInterceptor(texts);
        manager.addWidgetGenerateInterceptor(clocks);

        // The slots tile the 960 by 540 template. The 480 by 440 image sits beside the 100-high
        // clock and the 340-high weather slot (100 + 340 = 440), and the 960-wide text band runs
        // from y 440 to 540.
        Template template = new Template(Arrays.asList(
                new Slot(1, "img", images.onInterceptorContent(poster), 0, 0, 480, 440),
                new Slot(2, "time", clocks.onInterceptorContent("week,hour,minutes,seconds"), 480, 0, 480, 100),
                new Slot(3, "weather", null, 480, 100, 480, 340),
                new Slot(4, "txt", texts.onInterceptorContent(notice), 0, 440, 960, 100)));
        ScreenView screen = new ScreenView(this, 1);
        screen.addTemplateView(TemplateView.generateTemplateView(this, template), template.frameLayoutParams());
        // The content view gets the template's own 960 by 540 size.
        setContentView(screen, new FrameLayout.LayoutParams(960, 540));
    }

    /**
     * The bitmap matches the image slot at 480 by 440; the circle at (240, 220) with radius 150
     * spans y 70 to 370, so it stays inside. PNG ignores the quality argument of 100.
     */
    private static void writePoster(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 440, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xE0, 0x6C, 0x3C));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0xFF, 0xD1, 0x66));
        canvas.drawCircle(240, 220, 150, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * An immutable slot description whose screen and template ids are fixed at 1 to match
     * Template.
     */
    static class Slot implements ISlotData {
        final int slotId, left, top, width, height;
        final String type;
        final IContent content;

        Slot(int slotId, String type, IContent content, int left, int top, int width, int height) {
            this.slotId = slotId;
            this.type = type;
            this.content = content;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        public int getScreenId() { return 1; }
        public int getTemplateId() { return 1; }
        public int getSlotId() { return slotId; }
        public String getType() { return type; }
        public IContent getSlotContent() { return content; }
        public int width() { return width; }
        public int height() { return height; }
        public int left() { return left; }
        public int top() { return top; }
    }

    /**
     * The single template covers the whole 960 by 540 screen from the origin, and hasNextTemplate
     * returns false so no further template follows. The slot list is kept as passed, not copied.
     */
    static class Template implements ITemplateData {
        final List<ISlotData> slots;

        Template(List<ISlotData> slots) {
            this.slots = slots;
        }

        public int getScreenId() { return 1; }
        public int getTemplateId() { return 1; }
        public List<ISlotData> getSlotDataList() { return slots; }
        public boolean hasNextTemplate() { return false; }
        public int width() { return 960; }
        public int height() { return 540; }
        public int left() { return 0; }
        public int top() { return 0; }
    }
}
