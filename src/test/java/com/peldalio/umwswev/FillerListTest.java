/*
 * Finds every top-level class compiled into two packages by listing the .class files beside the
 * test's own classes. It builds a fresh instance of each by reflection and checks that its
 * list-style methods report an empty collection. It also checks that clear raises the modCount
 * field by exactly one.
 */
package com.peldalio.umwswev;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The filler classes of both filler packages answer their list methods on a new instance. */
class FillerListTest {

	@Test
	void newInstanceListMethodsWork() throws Exception {
		File classes = new File(Basket.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		List<String> names = new ArrayList<>();
		for (String pkg : new String[] {"com.peldalio.umwswev", "com.velnovio.kerebua"}) {
			File dir = new File(classes, pkg.replace('.', '/'));
			for (String file : dir.list()) {
				// Skips nested and anonymous classes, whose file names contain '$'; substring
				// drops the six characters of ".class".
				if (file.endsWith(".class") && !file.contains("$")) {
					names.add(pkg + "." + file.substring(0, file.length() - 6));
				}
			}
		}
		// Pins the class count, so a class added to or lost from either package fails the test.
		assertEquals(44, names.size());
		for (String name : names) {
			Class<?> c = Class.forName(name);
			Object o = c.getConstructor().newInstance();
			assertEquals(0, c.getMethod("size").invoke(o), name);
			assertEquals(true, c.getMethod("isEmpty").invoke(o), name);
			assertEquals(false, c.getMethod("contains", Object.class).invoke(o, "hold"), name);
			assertArrayEquals(new Object[0], (Object[]) c.getMethod("toArray").invoke(o), name);
			assertTrue(((Object[]) c.getMethod("toArray", Object[].class).invoke(o, (Object) new String[0])).length == 0, name);
			c.getMethod("clear").invoke(o);
			// getDeclaredField looks only in the class itself, so each class must declare its own
			// modCount, and a new instance must read 1 after one clear.
			Field modCount = c.getDeclaredField("modCount");
			modCount.setAccessible(true);
			assertEquals(1, modCount.getInt(o), name);
		}
	}
}
