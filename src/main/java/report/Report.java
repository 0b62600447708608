/*
 * Payload entries can only be made through the builder, because the entry constructor is private.
 */
package report;

/**
 * A report's payload is made of file entries, each a name with its contents.
 */
public final class Report {

    public static final class Payload {

        public static final class FileEntry {
            public final String name;
            public final byte[] contents;

            private FileEntry(String name, byte[] contents) {
                this.name = name;
                this.contents = contents;
            }

            public static Builder builder() {
                return new Builder();
            }

            /**
             * Unset fields stay null, so calling build with neither setter called gives an entry
             * whose name and contents are null.
             */
            public static final class Builder {
                private String name;
                private byte[] contents;

                public Builder setName(String name) {
                    this.name = name;
                    return this;
                }

                /**
                 * The array is stored as given, so later changes by the caller show in the built
                 * entry.
                 */
                public Builder setContents(byte[] contents) {
                    this.contents = contents;
                    return this;
                }

                public FileEntry build() {
                    return new FileEntry(name, contents);
                }
            }
        }
    }
}
