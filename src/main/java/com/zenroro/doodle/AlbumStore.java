/*
 * Keeps saved colouring works as paired PNG files under works/, with the 1-based level and save
 * timestamp in each file name, and keeps each level's progress files b{n}.png and s{n}.png and its
 * Assets.thumbTextures entry matched to the newest work of that level. listWorks finds works by
 * their thumbnail names and returns them newest first. save, trimToLimit, delete and syncProgress
 * all rely on that order to cap the album and re-point progress. migrateOnce copies older progress
 * files into this layout once. composite and exportToTmpFile build a line-darkened image for
 * export.
 */
package com.zenroro.doodle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.game.theflash.MyUtils;

import java.util.Comparator;

/**
 * 画廊存储。
 *
 * 文件布局：
 *   works/c_{Lv}_{ts}.png   纯彩像素
 *   works/t_{Lv}_{ts}.png   固定大小缩略图
 *   album_export_tmp.png    composite 按需产出，每次调用覆盖前一次
 *
 * 文件名编码的元数据：
 *   - c_/t_   = color/thumb（命名空间分流）
 *   - lv      = 1-based 关卡号
 *   - ts      = 保存时间戳
 */
public class AlbumStore {
    public static final int CANVAS_WIDTH = 800;
    public static final int CANVAS_HEIGHT = 550;
    /**
     * Used by makeThumb as the fixed output size of every thumbnail.
     */
    public static final int THUMB_WIDTH   = 216;
    public static final int THUMB_HEIGHT  = 146;

    /**
     * trimToLimit keeps the newest 200 works after each successful save and deletes the rest.
     */
    public static final int MAX_WORKS = 200;

    public static final String DIR = "works/";

    /**
     * A work is only its 0-based lineIndex and timestamp; the file names add 1, so Work(0, 1700)
     * maps to works/c_1_1700.png and works/t_1_1700.png.
     */
    public static class Work {
        public int lineIndex;
        public long ts;

        public Work(int lineIndex, long ts) {
            this.lineIndex = lineIndex;
            this.ts = ts;
        }

        public FileHandle colorFile() {
            return Gdx.files.local(DIR + "c_" + (lineIndex + 1) + "_" + ts + ".png");
        }

        public FileHandle thumbFile() {
            return Gdx.files.local(DIR + "t_" + (lineIndex + 1) + "_" + ts + ".png");
        }

        /**
         * Depends only on ts, so two works saved with the same timestamp for different levels
         * export under the same name.
         */
        public String exportName() {
            return "儿童涂色画画_" + ts + ".png";
        }
    }

    private static final String MIGRATED_KEY = "album_migrated";

    // ============== 一次性迁移 ==============

    public static void migrateOnce() {
        // The flag is set and flushed before any copying, so migration runs at most once even if
        // copies below fail.
        if (Settings.prefs.getBoolean(MIGRATED_KEY, false)) return;
        Settings.prefs.putBoolean(MIGRATED_KEY, true).flush();

        Gdx.files.local(DIR).mkdirs();
        // Levels 1 to 52, matching the range parse accepts and the 52 thumbTextures slots.
        for (int i = 1; i < 53; i++) {
            FileHandle src = Gdx.files.local("b" + i + ".png");
            if (!src.exists()) continue;
            FileHandle thumbSrc = Gdx.files.local("s" + i + ".png");

            // The old file's modification time becomes the work's timestamp; if it is 0 or
            // negative, the level number is used so names still differ per level.
            long ts = src.lastModified();
            if (ts <= 0) ts = i;
            Work w = new Work(i - 1, ts);
            try {
                // Existing targets are never overwritten.
                if (!w.colorFile().exists()) src.copyTo(w.colorFile());
                if (!w.thumbFile().exists()) {
                    if (thumbSrc.exists()) thumbSrc.copyTo(w.thumbFile());
                    else {
                        // With no old thumbnail, the full image is decoded and scaled down; both
                        // pixmaps are disposed after writing.
                        Pixmap p = new Pixmap(src);
                        Pixmap th = makeThumb(p);
                        PixmapIO.writePNG(w.thumbFile(), th);
                        th.dispose();
                        p.dispose();
                    }
                }
            } catch (Exception e) {
                // A failure is logged per level and the loop continues with the next one.
                Gdx.app.error("AlbumStore", "migrate failed: " + i, e);
            }
        }
    }

    // ============== 枚举 / 创建 / 删除 / 采用 ==============

    public static Array<Work> listWorks() {
        Array<Work> list = new Array<Work>();
        FileHandle dir = Gdx.files.local(DIR);
        if (!dir.exists()) return list;
        for (FileHandle f : dir.list()) {
            // Only t_ names parse, so each work is counted once, and a thumbnail whose colour file
            // is gone is skipped.
            Work w = parse(f.name());
            if (w != null && w.colorFile().exists()) list.add(w);
        }
        // Descending timestamp puts the newest work at index 0, which trimToLimit and syncProgress
        // depend on.
        list.sort(new Comparator<Work>() {
            @Override
            public int compare(Work a, Work b) {
                return Long.compare(b.ts, a.ts);
            }
        });
        return list;
    }

    /**
     * For "t_3_1700.png", mid is "3_1700", sep is 1, lv is 3 and ts is 1700, giving Work(2, 1700).
     * A leading '_', unparsable numbers or a level outside 1 to 52 give null.
     */
    private static Work parse(String name) {
        if (!name.startsWith("t_") || !name.endsWith(".png")) return null;
        try {
            String mid = name.substring(2, name.length() - 4); // 去掉 t_ 和 .png
            int sep = mid.indexOf('_');
            if (sep <= 0) return null;
            int lv = Integer.parseInt(mid.substring(0, sep));
            long ts = Long.parseLong(mid.substring(sep + 1));
            if (lv < 1 || lv > 52) return null;
            return new Work(lv - 1, ts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the colour file, then the thumbnail. If either write fails, it logs and returns
     * before trimming. Progress files are not touched here, and the passed pixmaps are not
     * disposed.
     */
    public static void save(int lineIndex, long ts, Pixmap color, Pixmap thumb) {
        Gdx.files.local(DIR).mkdirs();
        Work w = new Work(lineIndex, ts);
        try {
            PixmapIO.writePNG(w.colorFile(), color);
            PixmapIO.writePNG(w.thumbFile(), thumb);
        } catch (Exception e) {
            Gdx.app.error("AlbumStore", "save failed", e);
            return;
        }
        trimToLimit();
    }

    private static void trimToLimit() {
        Array<Work> list = listWorks();
        // Walks from the oldest end down to index MAX_WORKS, so with 203 works it deletes indices
        // 202, 201 and 200.
        for (int i = list.size - 1; i >= MAX_WORKS; i--) {
            delete(list.get(i));
        }
    }

    public static void delete(Work w) {
        w.colorFile().delete();
        w.thumbFile().delete();
        // Re-points the level's progress to its newest remaining work, or clears it if none
        // remain.
        syncProgress(w.lineIndex);
    }

    /**
     * Overwrites the level's progress files with the chosen work. The thumbnail is copied only if
     * it exists, and the texture is reloaded even when a copy fails.
     */
    public static void useAsProgress(Work w) {
        FileHandle dstB = Gdx.files.local("b" + (w.lineIndex + 1) + ".png");
        FileHandle dstS = Gdx.files.local("s" + (w.lineIndex + 1) + ".png");
        try {
            w.colorFile().copyTo(dstB);
            if (w.thumbFile().exists()) w.thumbFile().copyTo(dstS);
        } catch (Exception e) {
            Gdx.app.error("AlbumStore", "useAsProgress failed", e);
        }
        refreshThumbTexture(w.lineIndex, dstS);
    }

    private static void syncProgress(int lineIndex) {
        FileHandle bFile = Gdx.files.local("b" + (lineIndex + 1) + ".png");
        FileHandle sFile = Gdx.files.local("s" + (lineIndex + 1) + ".png");
        Work current = null;
        for (Work w : listWorks()) {
            // The list is newest first, so the first match is the level's latest work.
            if (w.lineIndex == lineIndex) { current = w; break; }
        }
        try {
            // With no works left for the level, both progress files are removed, and the texture
            // slot ends up null.
            if (current == null) {
                bFile.delete();
                sFile.delete();
            } else {
                current.colorFile().copyTo(bFile);
                if (current.thumbFile().exists()) current.thumbFile().copyTo(sFile);
            }
        } catch (Exception e) {
            Gdx.app.error("AlbumStore", "syncProgress failed: " + lineIndex, e);
        }
        refreshThumbTexture(lineIndex, sFile);
    }

    private static void refreshThumbTexture(int lineIndex, FileHandle sFile) {
        // Skips indexes without a texture slot; the old texture is disposed before the slot is
        // replaced or cleared.
        if (lineIndex < 0 || lineIndex >= Assets.thumbTextures.length) return;
        if (Assets.thumbTextures[lineIndex] != null) {
            Assets.thumbTextures[lineIndex].dispose();
            Assets.thumbTextures[lineIndex] = null;
        }
        if (sFile.exists()) {
            try {
                Assets.thumbTextures[lineIndex] = new Texture(sFile);
            } catch (Exception e) {
                Gdx.app.error("AlbumStore", "refreshThumbTexture failed: " + lineIndex, e);
            }
        }
    }

    // ============== composite / export ==============

    /**
     * 按需合成：
     * 1) 读 works/c_{Lv}_{ts}.png（纯彩）
     * 2) 叠 images/abcl_{lv}.png，居中对齐；描线图 红色×alpha/255 不超过 229 的像素，按该值/255 缩放底图的 RGB
     */
    public static Pixmap composite(Work w) {
        // The caller owns and must dispose the returned pixmap; null means failure.
        Pixmap result = null;
        Pixmap overlay = null;
        try {
            result = new Pixmap(w.colorFile());

            // The overlay comes from the internal assets, with the level number formatted by
            // MyUtils.getNumString.
            FileHandle oFile = Gdx.files.internal("images/abcl_" + MyUtils.getNumString(w.lineIndex + 1) + ".png");
            overlay = new Pixmap(oFile);

            // Centres the overlay: a 700-wide overlay on an 800-wide image gives ox = 50.
            int ox = result.getWidth() / 2 - overlay.getWidth() / 2;
            int oy = result.getHeight() / 2 - overlay.getHeight() / 2;
            // Without blending, drawPixel replaces the pixel outright, and every darkened pixel is
            // written fully opaque.
            result.setBlending(Pixmap.Blending.None);
            for (int i = 0; i < overlay.getWidth(); i++) {
                int xx = i + ox;
                if (xx < 0 || xx >= result.getWidth()) continue;
                for (int j = 0; j < overlay.getHeight(); j++) {
                    int yy = j + oy;
                    if (yy < 0 || yy >= result.getHeight()) continue;
                    int cc = overlay.getPixel(i, j);
                    // The overlay's white scaled by its alpha, as trans_fragment.glsl reads it: a
                    // transparent pixel and a line's opaque black core both give 0.
                    int a = ((cc >>> 24) & 0xff) * (cc & 0xff) / 255;
                    // Nearly opaque white overlay pixels leave the colour untouched. Lower values
                    // darken it: a = 128 turns red 200 into about 100, and a = 0 gives black.
                    if (a > 229) continue;
                    float factor = a / 255f;
                    int dst = result.getPixel(xx, yy);
                    // RGBA8888 packs red in the top byte; each channel is scaled and truncated,
                    // for example 255 × 0.5 gives 127.
                    int r = (int) (((dst >>> 24) & 0xff) * factor);
                    int g = (int) (((dst >>> 16) & 0xff) * factor);
                    int bb = (int) (((dst >>>  8) & 0xff) * factor);
                    result.drawPixel(xx, yy, (r << 24) | (g << 16) | (bb << 8) | 0xff);
                }
            }
            return result;
        } catch (Exception e) {
            Gdx.app.error("AlbumStore", "composite failed", e);
            if (result != null) result.dispose();
            return null;
        } finally {
            // The overlay is disposed on both paths, while result is disposed only on failure.
            if (overlay != null) overlay.dispose();
        }
    }

    /**
     * Every call overwrites album_export_tmp.png and returns its absolute path, or null if
     * compositing or writing fails.
     */
    public static String exportToTmpFile(Work w) {
        Pixmap comp = composite(w);
        if (comp == null) return null;
        try {
            FileHandle tmp = Gdx.files.local("album_export_tmp.png");
            PixmapIO.writePNG(tmp, comp);
            return tmp.file().getAbsolutePath();
        } catch (Exception e) {
            Gdx.app.error("AlbumStore", "exportToTmpFile failed", e);
            return null;
        } finally {
            // The composite is released after writing, whether or not the write succeeded.
            comp.dispose();
        }
    }

    // ============== 缩略图生成 ==============

    public static Pixmap makeThumb(Pixmap src) {
        // Stretches the whole source to 216×146 without keeping its aspect ratio; an 800×550
        // canvas maps almost evenly. The caller disposes the result.
        Pixmap dst = new Pixmap(THUMB_WIDTH, THUMB_HEIGHT, Pixmap.Format.RGBA8888);
        dst.drawPixmap(src, 0, 0, src.getWidth(), src.getHeight(), 0, 0, THUMB_WIDTH, THUMB_HEIGHT);
        return dst;
    }
}
