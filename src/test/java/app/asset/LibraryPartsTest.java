/*
 * Robolectric tests for a gzip asset source, the two provider factories and the view tag helpers.
 */
package app.asset;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.di.BusRepository;
import app.di.BusService;
import app.di.ContextServiceFactory;
import app.di.ServiceFactory;
import app.view.tags.Disposable;
import app.view.tags.TagIds;
import app.view.tags.ViewTagsKt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.Store;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Test
    public void gzipAssetSourceGivesTheFileGzippedUnderItsKey() throws Exception {
        File dir = Files.createTempDirectory("gz").toFile();
        File file = new File(dir, "a.txt");
        byte[] bytes = "hello hello hello".getBytes();
        Files.write(file.toPath(), bytes);
        GzipAssetSource source = new GzipAssetSource("key", "name", file);
        report.Report.Payload.FileEntry entry = source.toPayload();
        // The entry is named after the key, not the name, and its contents gunzip back to the
        // original file bytes.
        assertEquals("key", entry.name);
        assertArrayEquals(bytes, new GZIPInputStream(new ByteArrayInputStream(entry.contents)).readAllBytes());
        assertEquals("name", source.getName());
        // A missing file and a directory each give a null payload.
        assertNull(new GzipAssetSource("k", "n", new File(dir, "missing")).toPayload());
        assertNull(new GzipAssetSource("k", "n", dir).toPayload());
    }

    /**
     * Each call appends a new Store and returns it, so the list records every instance in the
     * order it was made.
     */
    static javax.inject.Provider<Store> made(List<Store> made) {
        return () -> {
            made.add(new Store());
            return made.get(made.size() - 1);
        };
    }

    @Test
    public void factoriesBuildNewObjectsFromTheirProviders() {
        Context context = RuntimeEnvironment.getApplication();
        List<Store> stores = new ArrayList<>(), caches = new ArrayList<>();
        ServiceFactory services = ServiceFactory.create(() -> context, made(stores), made(caches));
        BusService one = services.get();
        BusService two = services.get();
        assertSame(context, one.context);
        // Two get calls gave two new stores and two new caches, in order, so ServiceFactory calls
        // its providers on every get.
        assertEquals(stores, List.of(one.store, two.store));
        assertEquals(caches, List.of(one.cache, two.cache));
        ContextServiceFactory repos = ContextServiceFactory.create(() -> context, services);
        BusRepository repo = repos.get();
        assertNotSame(repo, repos.get());
        assertSame(context, repo.context);
        // The two services.get calls used stores 0 and 1. The first repos.get made a service with
        // store 2, and the second repos.get one with store 3.
        assertEquals(stores.get(2), repo.busService.store);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void viewTagsHoldFlagsAndDisposeLastFirst() throws Exception {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(group.getContext());
        group.addView(child);
        ViewTagsKt.setFlag(child, true);
        assertEquals(Boolean.TRUE, child.getTag(TagIds.flagTagId));

        // Clearing before anything is added leaves the group's own tag null. The loop below reads
        // a holder from both views, so the two clear calls must leave one on each.
        ViewTagsKt.clearDisposablesInGroup(group);
        assertNull(group.getTag(TagIds.disposableTagId));
        ViewTagsKt.clearDisposables(group);
        List<String> order = new ArrayList<>();
        for (View v : new View[]{group, child}) {
            Object holder = v.getTag(TagIds.disposableTagId);
            // Reflection reaches the holder's private disposables list so the test can add two
            // marked entries per view.
            Field f = holder.getClass().getDeclaredField("disposables");
            f.setAccessible(true);
            List<Disposable> list = (List<Disposable>) f.get(holder);
            String name = v == group ? "group" : "child";
            list.add(() -> order.add(name + 1));
            list.add(() -> order.add(name + 2));
        }
        ViewTagsKt.clearDisposablesInGroup(group);
        // clearDisposablesInGroup disposes only the children, newest first, and leaves the group's
        // entries alone.
        assertEquals(List.of("child2", "child1"), order);
        order.clear();
        ViewTagsKt.clearDisposables(group);
        // The group's own entries go first, newest first, then the child's. The child's entries
        // run again because the previous clear left them in its list.
        assertEquals(List.of("group2", "group1", "child2", "child1"), order);
        // Clearing disposables leaves other tags, such as the flag, untouched.
        assertEquals(Boolean.TRUE, child.getTag(TagIds.flagTagId));
    }
}
