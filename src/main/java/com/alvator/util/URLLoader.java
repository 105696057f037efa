package com.alvator.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * Opens the text names used for images, fonts, data files and similar resources:
 * <ul>
 * <li>"repository:/path" - a file of the registered repository
 * <li>"resource:path" - a class-path resource
 * <li>any other URL ("http:", "file:", "jar:" ...) - opened through java.net.URL
 * <li>anything else - a local file path, or failing that a class-path resource
 * </ul>
 */
public final class URLLoader {

    private static final String REPOSITORY_PREFIX = "repository:";
    private static final String RESOURCE_PREFIX = "resource:";

    private URLLoader() {
    }

    /**
     * Opens the named resource for reading. The caller closes the stream.
     *
     * @throws FileNotFoundException when the resource does not exist
     */
    public static InputStream getInputStream(String name) throws IOException {
        if (name == null) {
            throw new FileNotFoundException("null URL");
        }
        if (name.startsWith(REPOSITORY_PREFIX)) {
            String path = name.substring(REPOSITORY_PREFIX.length());
            Repository r = getRepository();
            if (r == null) {
                throw new FileNotFoundException("No repository available for " + name);
            }
            FileObject fo = r.getFile(path);
            if (fo == null) {
                throw new FileNotFoundException(name);
            }
            return fo.getInputStream();
        }
        if (name.startsWith(RESOURCE_PREFIX)) {
            return getResource(name.substring(RESOURCE_PREFIX.length()));
        }
        if (URLUtil.isURL(name)) {
            return new URL(name).openStream();
        }
        File f = new File(name);
        if (f.isFile()) {
            return new FileInputStream(f);
        }
        return getResource(name);
    }

    /**
     * Reads the whole named resource into memory.
     */
    public static byte[] load(String name) throws IOException {
        InputStream is = getInputStream(name);
        try {
            return FileUtil.loadBytes(is);
        } finally {
            FileUtil.close(is);
        }
    }

    private static InputStream getResource(String path) throws IOException {
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        InputStream is = null;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) {
            is = cl.getResourceAsStream(p);
        }
        if (is == null) {
            is = URLLoader.class.getClassLoader().getResourceAsStream(p);
        }
        if (is == null) {
            throw new FileNotFoundException(path);
        }
        return is;
    }

    /**
     * The repository registered with the application registry. It is looked up by name so this
     * class does not tie the utility package to the application classes; null when none.
     */
    private static Repository getRepository() {
        Class<?> registry = ClassUtil.getClassSilent("com.alvator.arch.Elixir");
        if (registry == null) {
            return null;
        }
        try {
            Method get = registry.getMethod("get", Class.class);
            Object r = get.invoke(null, Repository.class);
            return r instanceof Repository ? (Repository) r : null;
        } catch (Exception ex) {
            return null;
        }
    }
}
