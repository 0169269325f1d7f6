/*
 * Keeps one FTP connection per thread: init connects and logs in, then list and getFileStream use
 * that thread's client, and close ends it. Calls on a thread that never ran init fail, since the
 * client they fetch is null. init closes any client the thread already holds before opening
 * another. main lists a directory and downloads each file in turn as a sample run.
 */
package cn.com.do1.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.comparator.ComparableComparator;

/**
 * 基于apache commons-net，执行ftp命令的线程专用连接模式。
 * 
 */
public class FtpUtil {
	private final static Logger log = LoggerFactory.getLogger(FtpUtil.class);
	
	private final static ThreadLocal<FTPClient> clientHolder = new ThreadLocal<FTPClient>();

	public static void init(String ip, int port, String account, String pwd) throws IOException{
		init(ip,port,account,pwd,"utf-8");
	}
	
	public static void init(String ip, int port, String account, String pwd,String encoding) throws IOException{
		FTPClient leakClient = clientHolder.get();
		if(leakClient!=null){
			close();
		}
		FTPClient client = new FTPClient();
		// Set before connecting so it applies to the control channel from the start.
		client.setControlEncoding(encoding);
		client.connect(ip, port);
		// A refused login, or a failure after connecting, disconnects the client and is thrown.
		try {
			if (!client.login(account, pwd)) {
				throw new IOException("FTP登录失败：" + client.getReplyString());
			}
			client.setKeepAlive(true);
			client.setDataTimeout(60000);
			// This is 256 MiB, i.e. 268435456 bytes.
			client.setBufferSize(256*1024*1024);

			// Passive mode makes the client open the data connections to the server.
			client.enterLocalPassiveMode();
		} catch (IOException e) {
			client.disconnect();
			throw e;
		}
		
		// The client is bound to the thread only after a successful login.
		clientHolder.set(client);
	}
	
	public static void close(){
		FTPClient client = clientHolder.get();
		if(client==null)
			return;
		
		// 关闭过程中的异常均忽略，保证最终移除线程绑定的连接
		try {
			client.abort();
		} catch (IOException e) {
		}
		
		try {
			client.logout();
		} catch (IOException e) {
		}
		
		
		try {
			client.disconnect();
		} catch (IOException e) {
		}
		// Removing the entry makes a later init on this thread open a new client.
		clientHolder.remove();
	}
	
	public static InputStream getFileStream(boolean isBinaryFileType, FTPFile file) throws IOException {
		// Directories and links return null without touching the connection.
		if (!file.isFile()) {
			return null;
		}
		FTPClient client = clientHolder.get();
		
		if (isBinaryFileType) {
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} else {
			client.setFileType(FTP.ASCII_FILE_TYPE);
		}

		// Only the bare file name is sent, so it resolves against the current working directory,
		// as set by list.
		InputStream is = client.retrieveFileStream(file.getName());
		// The server sends its end-of-transfer reply only once the data is read, so the data is read
		// first and the command completed before the bytes are handed back.
		byte[] data = IOUtils.toByteArray(is);
		is.close();
		client.completePendingCommand();
		// The whole file is held in memory, and the returned stream needs no connection.
		return new ByteArrayInputStream(data);
	}

	/**
	 * @param ftpPath
	 *            ftp目录
	 * @param filter
	 * @param sortComparator 排序
	 * @return
	 * @throws IOException
	 */
	public static List<FTPFile> list(String ftpPath,FTPFileFilter filter,Comparator<FTPFile> sortComparator)
			throws IOException {
		FTPClient client = clientHolder.get();
		
		client.changeWorkingDirectory(ftpPath);
		// With a null filter nothing is listed.
		FTPFile[] ftpFiles = new FTPFile[0];
		if(filter!=null){
			// A null path lists the working directory just changed to.
			ftpFiles = client.listFiles(null, filter);
		}
		if (AssertUtil.isEmpty(ftpFiles))
			return null;
		List<FTPFile> list = new ArrayList<FTPFile>(ftpFiles.length);
		Collections.addAll(list, ftpFiles);
		if(sortComparator!=null){
			Collections.sort(list, sortComparator);
		}
		return list;
	}

	/**
	 * 从ftp的某个目录，拿到排好序的文件列表。
	 * 
	 * @param ftpPath
	 * @param alsoListFolder
	 *            是否包含文件夹
	 * @param isAscSort
	 *            是否递增排序
	 * @return
	 * @throws IOException
	 */
	public static List<FTPFile> list(String ftpPath, final boolean alsoListFolder, final boolean isAscSort) throws IOException {
		FTPFileFilter fileter = new FTPFileFilter(){

			@Override
			public boolean accept(FTPFile ftpFile) {
				// Entries that are not plain files pass only when alsoListFolder is true.
				if (!alsoListFolder && !ftpFile.isFile()) return false;
				return true;
			}
			
		};
		
		Comparator<FTPFile> comparator = new Comparator<FTPFile>() {
			@Override
			public int compare(FTPFile f1, FTPFile f2) {
				// Names compare in String natural order, which is case-sensitive, e.g. "B" sorts
				// before "a" in ascending order.
				Comparator<String> c = new ComparableComparator();
				if(isAscSort){
					return c.compare(f1.getName(), f2.getName());
				}
				return c.compare(f2.getName(), f1.getName());
			} 
		};
		
		return list(ftpPath,fileter,comparator);
	}
	
	public static void main(String... args) throws IOException{
		init("", FTP.DEFAULT_PORT, "", "");
		List<FTPFile> list = list("20130125",false,false);
		if(list!=null){
			for(FTPFile ftpFile:list){
				System.out.println("开始从ftp下载文件:"+ftpFile.getName());
				InputStream is = getFileStream(false,ftpFile);
				byte[] bytes = IOUtils.toByteArray(is);
				System.out.println("共读取"+bytes.length+"个字节。");
				IOUtils.closeQuietly(is);
				System.out.println("从ftp下载文件: "+ftpFile.getName()+" 完成.");
			}
		}
		close();
	}
}
