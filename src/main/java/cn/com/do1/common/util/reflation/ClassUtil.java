package cn.com.do1.common.util.reflation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Field lookup by reflection. Static and synthetic fields are never returned; every returned
 * field has been made accessible (fields that cannot be, such as private JDK internals, are left
 * out).
 */
public class ClassUtil {

	/**
	 * The fields declared by the class itself.
	 */
	public static Field[] getFields(Class<?> clz) {
		return getField(clz, false);
	}

	/**
	 * The fields declared by the class, followed, when withSuper is true, by those of every
	 * superclass up to Object.
	 */
	public static Field[] getField(Class<?> clz, boolean withSuper) {
		// A null annotation means no filtering.
		List<Field> list = getFieldByAnnotation(clz, withSuper, null);
		return list.toArray(new Field[list.size()]);
	}

	/**
	 * The named field of the class or of its nearest superclass that declares it.
	 */
	public static Field getField(Class<?> clz, String name) throws NoSuchFieldException {
		// Stops before Object. The nearest declaration wins, so a hidden superclass field is not
		// returned.
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static, synthetic or inaccessible same-named fields are skipped, and the search
				// goes on upward.
				if (field.getName().equals(name) && usable(field) && makeAccessible(field)) {
					return field;
				}
			}
		}
		// A null class ends here with NoSuchFieldException, not a NullPointerException.
		throw new NoSuchFieldException((clz == null ? "null" : clz.getName()) + "." + name);
	}

	/**
	 * The named field of the class of that name or of one of its superclasses.
	 */
	public static Field getField(String className, String name) throws ClassNotFoundException, NoSuchFieldException {
		return getField(loadClass(className), name);
	}

	/**
	 * The fields (of the class, and of its superclasses when withSuper is true) that carry the
	 * annotation (all of them for a null annotation); an empty list when none does.
	 */
	public static List<Field> getFieldByAnnotation(Class<?> clz, boolean withSuper, Class<? extends Annotation> annotation) {
		List<Field> list = new ArrayList<Field>();
		// Nearest class first. Order within a class follows getDeclaredFields, which is
		// unspecified. A null class, Object or an interface yields an empty list.
		for (Class<?> c = clz; c != null && c != Object.class; c = withSuper ? c.getSuperclass() : null) {
			collect(c, annotation, list);
		}
		return list;
	}

	/**
	 * Loads a class by name through the context class loader, falling back to this library's own.
	 */
	static Class<?> loadClass(String className) throws ClassNotFoundException {
		// Tried first; a name it cannot find falls back to the loader of ClassUtil. Classes are
		// initialised on load.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			try {
				return Class.forName(className, true, loader);
			} catch (ClassNotFoundException e) {
				// try the library's loader below
			}
		}
		return Class.forName(className);
	}

	private static void collect(Class<?> clz, Class<? extends Annotation> annotation, List<Field> list) {
		for (Field field : clz.getDeclaredFields()) {
			if (usable(field) && (annotation == null || field.isAnnotationPresent(annotation)) && makeAccessible(field)) {
				list.add(field);
			}
		}
	}

	private static boolean usable(Field field) {
		// Skips static constants and compiler-added fields such as an inner class's this$0.
		return !Modifier.isStatic(field.getModifiers()) && !field.isSynthetic();
	}

	private static boolean makeAccessible(Field field) {
		try {
			field.setAccessible(true);
			return true;
		} catch (RuntimeException e) {
			// InaccessibleObjectException (module encapsulation) or SecurityException
			return false;
		}
	}
}
