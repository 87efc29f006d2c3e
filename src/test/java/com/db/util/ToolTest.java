/*
 * Checks Tool's conversions and string checks. Null, blank or malformed input gives empty, zero or
 * null results instead of exceptions, and a map or list already of the target type comes back as
 * the same instance.
 */
package com.db.util;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ToolTest {

	@Test
	public void conversions() {
		assertTrue(Tool.isEmpty((Object) null));
		assertTrue(Tool.isEmpty(""));
		assertFalse(Tool.isEmpty((Object) 0));
		assertEquals("0", Tool.toHash(null));
		assertEquals(String.valueOf("ab".hashCode()), Tool.toHash("ab"));
		assertEquals("", Tool.toStr(null));
		assertEquals("ab", Tool.toLower("aB"));
		assertEquals(12, Tool.toInt("12"));
		assertEquals(12L, Tool.toLong(12));
		Map<String, Object> map = Collections.singletonMap("a", (Object) 1);
		assertSame(map, Tool.toMap(map));
		List<Map<String, Object>> list = Collections.singletonList(map);
		assertSame(list, Tool.toList(list));
		assertNull(Tool.toMap(null));
	}

	/** 错误数字返回0 */
	@Test
	public void badNumbersGiveZero() {
		assertEquals(0, Tool.toInt("1.5"));
		// Neither a decimal nor a value beyond int range parses, and both give 0.
		assertEquals(0, Tool.toInt("99999999999"));
		assertEquals(0, Tool.toInt(null));
		assertEquals(0L, Tool.toLong("x"));
	}

	@Test
	public void trimAndCharacterChecks() {
		// Full-width spaces are trimmed like ASCII ones, while the inner space stays.
		assertEquals("a b", Tool.trim(" \u3000a b\u3000 "));
		assertEquals("a", Tool.trim("--a-", "-"));
		assertEquals("", Tool.trim(null));
		assertTrue(Tool.hasChinese("a中"));
		assertFalse(Tool.hasChinese("ab1"));
		assertTrue(Tool.hasEnglish("中A"));
		assertFalse(Tool.hasEnglish("中1"));
	}
}
