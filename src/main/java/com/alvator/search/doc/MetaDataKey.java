/*
 * Holds the Lucene field names written by the indexers and queried by the search classes, grouped
 * into nested interfaces by what they describe. The RML indexer writes DocumentObject.TYPE and
 * both Embedded keys. The text indexer reads FileObject.ENCODING and writes
 * DocumentObject.CONTENT. BaseSearch uses FileObject.PATH as its default search and result field.
 */
package com.alvator.search.doc;

public interface MetaDataKey {
    public static interface DocumentObject {
        public static final String NAME = "obj.name";
        public static final String TYPE = "obj.type";
        public static final String DESCRIPTION = "obj.description";
        public static final String AUTHOR = "obj.author";
        public static final String CREATOR = "obj.creator";
        public static final String TAG = "obj.tags";
        public static final String PRODUCER = "obj.producer";
        public static final String SUBJECT = "obj.subject";
        public static final String TITLE = "obj.title";
        public static final String CREATE = "obj.creation-date";
        public static final String MODIFIED = "obj.modified-date";
        /**
         * The text indexer fills this from a reader, so the content is tokenized for search but no
         * stored value can be returned.
         */
        public static final String CONTENT = "obj.contents";
    }

    public static interface FileObject {
        public static final String FSNAME = "filesystem.name";
        public static final String NAME = "file.name";
        /**
         * Default field for both parsing queries and extracting result values in BaseSearch.
         */
        public static final String PATH = "file.path";
        public static final String FOLDER = "file.folder";
        public static final String LAST_MODIFIED = "file.last-modified";
        public static final String EXTENSION = "file.ext";
        public static final String MIMETYPE = "file.mimetype";
        public static final String TAGS = "file.tags";
        /**
         * When present, this names the charset the text indexer uses to decode file bytes.
         */
        public static final String ENCODING = "file.encoding";
        public static final String URL = "file.url";
    }

    public static interface DataSource {
        public static final String DS_TYPE = "ds.type";
    }

    /**
     * References from one object to others; a document can carry several values under the same
     * key.
     */
    public static interface Embedded {
        public static final String DATASOURCE = "embed.datasource";
        public static final String REPORT = "embed.report";
    }
}
