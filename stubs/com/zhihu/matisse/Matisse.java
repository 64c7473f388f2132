/*
 * Stand-in for the Matisse image picker (com.zhihu.matisse, not served): the choice is handed to
 * the system's own picker (ACTION_GET_CONTENT) for the chosen types; its answer comes back through
 * onActivityResult and obtainResult reads it.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public final class SelectionCreator {
        private final Set<MimeType> mimeTypes;
        private int maxSelectable = 1;

        SelectionCreator(Set<MimeType> mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

        /**
         * Ignored, like capture, captureStrategy, thumbnailScale, imageEngine and
         * restrictOrientation below, while Matisse uses each to set up its own picker screen.
         */
        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public SelectionCreator capture(boolean enable) {
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy strategy) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        public SelectionCreator restrictOrientation(int orientation) {
            return this;
        }

        public void forResult(int requestCode) {
            String[] types = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType type : mimeTypes) types[i++] = type.type;
            // The system picker opens instead of Matisse's gallery, and maxSelectable only turns
            // on multiple choice, so more images than the limit can come back.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, types)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
                    .addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
