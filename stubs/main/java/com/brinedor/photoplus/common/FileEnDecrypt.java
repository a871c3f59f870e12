// Stand-in for the maker's in-place file encryption (com.brinedor.photoplus.common, not served).
// Its format is unknown and nothing in the app decrypts, so the file is left as it is (plain JPEG).
package com.brinedor.photoplus.common;

public class FileEnDecrypt {

    public static void encryptFile(String path) {
    }
}
