/*
 * Loads one entity.xml through each source XMLEntityParam accepts (file path, URL, Reader, stream
 * and class-path name) and checks the parsed content each time. It then checks that loading with
 * no source set, or reloading from an absent class-path file, throws EntityNotExstException.
 */
package cn.com.do1.common.config;

import static org.junit.Assert.*;

import cn.com.do1.common.config.exception.EntityNotExstException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

import org.junit.Test;

public class XmlEntityParamLoadTest {

	private final File file = new File(getClass().getResource("/config/entity.xml").getPath());

	private static void assertLoaded(XMLEntityParam param) throws Throwable {
		param.loadEntity();
		// Each source must yield an item child of the root whose name attribute is a and whose
		// text is 1.
		assertEquals("1", param.xml.getElementByNameAndAttribValue("item", "name", "a")[0].getText());
	}

	@Test
	public void loadsFromEachSource() throws Throwable {
		XMLEntityParam param = new XMLEntityParam();
		param.setEntityFile(file.getPath());
		assertLoaded(param);
		param.setEntityURL(file.toURI().toURL());
		assertLoaded(param);
		param.setEntityReader(new FileReader(file));
		assertLoaded(param);
		param.setEntityStream(new FileInputStream(file));
		assertLoaded(param);
		param.setClassPathEntityFile("config/entity.xml");
		assertEquals(file.getAbsolutePath(), param.getEntityPath());
		assertLoaded(param);
	}

	@Test
	public void missingEntityFails() throws Throwable {
		XMLEntityParam param = new XMLEntityParam();
		try {
			param.loadEntity();
			fail();
		} catch (EntityNotExstException e) {
		}
		param.setClassPathEntityFile("config/none.xml");
		try {
			param.reLoadEntity();
			fail();
		} catch (EntityNotExstException e) {
		}
		// A failed reload leaves no parsed document behind.
		assertNull(param.xml);
	}
}
