/*
 * Holds one XML source, given as a file path, URL, Reader or InputStream, and parses it into a
 * JDomXMLUtil on demand. Each setter records the source and its kind. loadEntity then picks the
 * matching JDomXMLUtil constructor, reLoadEntity parses again from the last source set, and
 * releaseEntity drops the parsed result. A setter must run before loadEntity, which throws
 * EntityNotExstException when no source is set or parsing fails.
 */
package cn.com.do1.common.config;

import cn.com.do1.common.common.ConstConfig;
import cn.com.do1.common.config.exception.EntityNotExstException;
import cn.com.do1.common.util.FileUtil;
import cn.com.do1.common.util.xml.JDomXMLUtil;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/**
 * XML配置
 */
public class XMLEntityParam extends BaseEntityParam implements EntityParam,ConfigEntity {

	JDomXMLUtil xml;
	
	PathType pathType;
	
	/**
	 * Either a String path, a URL, a Reader or an InputStream; pathType tells loadEntity which
	 * cast to use.
	 */
	private Object entityPath;
	
	public XMLEntityParam()
	{
		super(EntityType.xml);
		
	}
	public String getEntityPath() {
		return entityPath.toString();
		
	}

	public void setClassPathEntityFile(String resource)
	{
		this.pathType=PathType.FILE;
		// With separator "/" and fileRoot "conf/", resource "a.xml" gives "conf//a.xml", which the
		// next line collapses to "conf/a.xml".
		String realPath=ConstConfig.fileRoot+FileUtil.separator+resource;
		this.entityPath=realPath.replace(FileUtil.separator+""+FileUtil.separator, FileUtil.separator);
	}
	public void setEntityFile(String filePath)
	{
		this.pathType=PathType.FILE;
		this.entityPath=filePath;
	}
	public void setEntityURL(URL url)
	{
		this.pathType=PathType.URL;
		this.entityPath=url;
	}
	public void setEntityReader(Reader reader){
		pathType=PathType.READER;
		this.entityPath=reader;
	}
	public void setEntityStream(InputStream stream)
	{
		pathType=PathType.STREAM;
		this.entityPath=stream;
	}		
	public void loadEntity() throws EntityNotExstException {
		if(this.entityPath==null)
			throw new EntityNotExstException("");
		try{
			switch(this.pathType)
			{
				case FILE:
					this.xml= new JDomXMLUtil((String.valueOf(this.entityPath)));
					break;
				case URL:
					this.xml= new JDomXMLUtil(((URL)this.entityPath));
					break;
				case READER:
					this.xml= new JDomXMLUtil(((Reader)this.entityPath));
					break;
				case STREAM:
					this.xml= new JDomXMLUtil(((InputStream)this.entityPath));
					break;
				
			} 
		}catch(Exception ce){
				throw new EntityNotExstException("");
		}
	
	}

	public void reLoadEntity() throws EntityNotExstException {
		this.xml=null;
		this.loadEntity();

	}

	public void releaseEntity() {
		this.xml=null;
	}
	enum PathType
	{
		FILE,
		URL,
		READER,
		STREAM;
		
	}

}
