/*
 * Checks that the static encrypt and decrypt of SecretPropertyPlaceholderConfigurer round-trip a
 * value keyed by property name, and that as a bean it resolves placeholders holding encrypted
 * values.
 */
package cn.com.do1.common.framebase.spring;

import static cn.com.do1.common.framebase.spring.SecretPropertyPlaceholderConfigurer.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.context.support.GenericApplicationContext;

public class SecretPlaceholderTest {

	@Test
	public void contextResolvesEncryptedPlaceholders() {
		String enc = encrypt("jdbc.password", "s3cret");
		assertTrue(enc.startsWith("{encrypted}"));
		assertEquals("s3cret", decrypt("jdbc.password", enc));
		// Encrypted under jdbc.url but stored as jdbc.username, so its key does not match.
		String other = encrypt("jdbc.url", "x");
		Properties props = new Properties();
		props.setProperty("jdbc.password", enc);
		props.setProperty("jdbc.username", other);
		GenericApplicationContext ctx = new GenericApplicationContext();
		ctx.registerBeanDefinition("cfg", BeanDefinitionBuilder.genericBeanDefinition(SecretPropertyPlaceholderConfigurer.class)
				.addPropertyValue("properties", props).getBeanDefinition());
		ctx.registerBeanDefinition("pwd", BeanDefinitionBuilder.genericBeanDefinition(String.class)
				.addConstructorArgValue("${jdbc.password}").getBeanDefinition());
		ctx.registerBeanDefinition("user", BeanDefinitionBuilder.genericBeanDefinition(String.class)
				.addConstructorArgValue("${jdbc.username}").getBeanDefinition());
		ctx.refresh();
		assertEquals("s3cret", ctx.getBean("pwd"));
		// For a mismatched key the context yields the value with only the prefix removed, not the
		// plain text.
		assertEquals(other.substring("{encrypted}".length()), ctx.getBean("user"));
		ctx.close();
	}

	@Test
	public void mainPrintsEncryptedUsername() {
		// System.out is swapped to capture what main prints, and it is restored in finally even if
		// main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String line = buf.toString().trim();
		assertTrue(line.startsWith("{encrypted}"));
		// With no arguments, main prints dqdp encrypted under jdbc.username.
		assertEquals("dqdp", decrypt("jdbc.username", line));
	}
}
