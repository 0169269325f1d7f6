/*
 * Each test starts from a dictionary table dropped and re-created from dictionary.sql, and the
 * QuickDAC is destroyed after the test.
 */
package cn.com.do1.common.dac;

import static org.junit.Assert.assertEquals;

import cn.com.do1.common.dictionary.vo.ItemObj;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The build, the database and CI together: an ItemObj goes into a fresh dictionary table
 * through QuickDAC.insertData and comes back through preparedSql and getList.
 */
public class QuickDACBuildTest {

	private QuickDAC dac;

	@Before
	public void createTable() throws Exception {
		dac = new QuickDAC();
		dac.executeSql("DROP TABLE IF EXISTS dictionary");
		InputStream ddl = getClass().getClassLoader().getResourceAsStream("dictionary.sql");
		// The \\A delimiter makes next() return the whole script as one token.
		dac.executeSql(new Scanner(ddl, "UTF-8").useDelimiter("\\A").next());
	}

	@After
	public void close() {
		dac.destory();
	}

	@Test
	public void insertDataThenReadBackWithGetList() throws Exception {
		ItemObj item = new ItemObj();
		item.setFsDictItemId("id-1");
		item.setFsClass("base");
		item.setFsType("sex");
		item.setFsTypeDesc("Sex");
		item.setFsItemCode("M");
		item.setFsItemDesc("Male");
		item.setFiLevel(1);
		item.setFsStatus("0");
		dac.insertData(item);

		// The named value :type is bound by setPreValue before getList maps each row to an
		// ItemObj.
		dac.preparedSql("select * from dictionary where fs_type = :type");
		dac.setPreValue("type", "sex");
		List<ItemObj> items = dac.getList(ItemObj.class);

		assertEquals(1, items.size());
		ItemObj back = items.get(0);
		assertEquals("id-1", back.getFsDictItemId());
		assertEquals("base", back.getFsClass());
		assertEquals("Sex", back.getFsTypeDesc());
		assertEquals("M", back.getFsItemCode());
		assertEquals("Male", back.getFsItemDesc());
		assertEquals(Integer.valueOf(1), back.getFiLevel());
		assertEquals("0", back.getFsStatus());
		// The fields set on insert come back as stored; fsParentType, never set, comes back null.
		assertEquals(null, back.getFsParentType());
	}
}
