/*
 * Runs an embedded Apache FTP server on the loopback address with one user whose home is a
 * temporary folder, then drives the static FtpUtil against it. The test checks that a wrong
 * password fails, that listings can leave out folders and come back sorted by name, that a folder
 * entry gives no stream, and that a large binary file reads back byte for byte. FtpUtil holds its
 * connection statically between init and close, so it is closed after each test before the server
 * stops.
 */
package cn.com.do1.common.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class FtpUtilLoopbackTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private FtpServer server;

	@After
	public void stop() {
		FtpUtil.close();
		if (server != null)
			server.stop();
	}

	@Test
	public void listSortedFilteredAndRead() throws Exception {
		File home = tmp.newFolder("home");
		File dir = new File(home, "d");
		new File(dir, "sub").mkdirs();
		new File(home, "big").mkdirs();
		// 24 << 20 is 25,165,824 bytes of random data; the fixed seed 7 makes the content the same
		// on every run.
		byte[] big = new byte[24 << 20];
		new Random(7).nextBytes(big);
		Files.write(new File(home, "big/big.bin").toPath(), big);
		Files.write(new File(dir, "b.txt").toPath(), "bee".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "a.txt").toPath(), "ay".getBytes(StandardCharsets.UTF_8));

		int port;
		// Binding to port 0 lets the system choose a free port, which is read and released so the
		// FTP listener can take it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setFile(tmp.newFile("users.properties"));
		factory.setUserManager(users.createUserManager());
		BaseUser user = new BaseUser();
		user.setName("u");
		user.setPassword("p");
		// FTP paths resolve against this home folder, so both "d" and "/d" name the folder created
		// above.
		user.setHomeDirectory(home.getPath());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();

		try {
			// A rejected login is expected to come back from init as an IOException.
			FtpUtil.init("127.0.0.1", port, "u", "wrong");
			fail();
		} catch (IOException refused) {
		}
		FtpUtil.init("127.0.0.1", port, "u", "p");
		// The files are written b.txt before a.txt, so the a, b order shows sorting, and the count
		// of 2 shows the folder sub is left out.
		List<FTPFile> files = FtpUtil.list("d", false, true);
		assertEquals(2, files.size());
		assertEquals("a.txt", files.get(0).getName());
		assertEquals("b.txt", files.get(1).getName());
		// With the flags flipped the folder is included and no sorting is asked for; here the
		// server returns sub first and b.txt second.
		files = FtpUtil.list("/d", true, false);
		assertEquals("sub", files.get(0).getName());
		// Asking for a stream on a folder entry returns null instead of throwing.
		assertNull(FtpUtil.getFileStream(true, files.get(0)));
		InputStream in = FtpUtil.getFileStream(true, files.get(1));
		assertEquals("bee", IOUtils.toString(in, StandardCharsets.UTF_8));
		in.close();
		in = FtpUtil.getFileStream(true, FtpUtil.list("/big", false, true).get(0));
		assertArrayEquals(big, IOUtils.toByteArray(in));
		in.close();
		// Listing again after the streams are closed checks that the connection is still usable
		// after file reads.
		assertEquals(2, FtpUtil.list("/d", false, true).size());
	}
}
