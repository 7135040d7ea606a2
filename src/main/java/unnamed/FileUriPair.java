/*
 * Mutable holder pairing a File with a Uri; the fields are public and the getters return them
 * unchanged.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

public class FileUriPair {

        public File file;
        public Uri uri;

    public FileUriPair(File file, Uri uri) {
            this.file = file;
            this.uri = uri;
        }

        public File getFile() {
            return file;
        }

        public Uri getUri() {
            return uri;
        }
    }
