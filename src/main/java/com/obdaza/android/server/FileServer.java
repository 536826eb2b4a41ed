package com.obdaza.android.server;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 简单的Web服务器，内置解析器
 */
public abstract class FileServer extends HttpServer {
	
	/** 上传文件回调接口 */
	private ProgressListener progressListener = new UploadProgressListener(FileServer.this);

	/** 初始化HTTP服务器 */
	public FileServer(int port) {
		super(port);
		setupAsyncRunner();
	}
	
	/**
	 * 处理 HTTP 请求
	 * @param uri 请求地址
	 * @param method 请求方式
	 * @param headers 请求头
	 * @param params 请求主体
	 * @return 请求处理结果
	 */
	@Override public final HttpServer.Response serve(String uri, HttpServer.Method2 method, Map<String, String> headers, MultiValueMap params, MultiValueMap files) {
        
		RequestInfo request = new RequestInfo(uri, method, headers, params, files);
		LogUtil.logInfo("request start: %s %s", request.getMethod(), request.getUri());
		
		HttpServer.Response response = null;
		
		switch (method) {
		case GET:
			response = handleGet(request);
			break;
		case POST:
			response = handlePost(request);
			break;
		default:
		}
		
		if (response == null) {
			String filePath = request.getUri().getPath();
			InputStream asset = openResource(filePath);
			if (asset != null) {
				HttpServer.Response.Status status = HttpServer.Response.Status.OK;
				// Get MIME type from file name extension, if possible
				String mime = null;
				int dot = filePath.lastIndexOf('.');
				if (dot >= 0) {
					mime = mimeTypes.get(filePath.substring(dot + 1).toLowerCase());
				}
				if (mime == null) {
					mime = "application/octet-stream";
				}
				response = newStreamResponse(status, mime, asset);
			} else {
				//Return File not found error
				response = notFoundResponse();
			}
		}

		LogUtil.logInfo("request end: %s %s %s", request.getMethod(), request.getUri(), response.getStatus().getDescription());
        return response;
    }
	
	/**
	 * 处理文件上传
	 * @param request 文件上传请求
	 * @param inputStream 文件输入流
	 * @param fieldName 参数名称
	 * @param filename 文件名称
	 * @param contentType 文档类型
	 * @return 文件保存路径
	 */
	protected String handleUploadedFile(HttpServer.Request request, InputStream inputStream, String fieldName, String filename, String contentType){
		return null;
	}
	
	/**
	 * 处理GET请求
	 * @param request 请求信息
	 * @return 请求处理结果
	 */
	protected HttpServer.Response handleGet(RequestInfo request) {
		return null;
	}
	
	/**
	 * 处理POST请求
	 * @param request 请求信息
	 * @return 请求处理结果
	 */
	protected HttpServer.Response handlePost(RequestInfo request) {
		return null;
	}
	
	/**
	 * 创建文件未找到响应
	 * @return 响应结果实例
	 */
	protected HttpServer.Response notFoundResponse() {
		return newTextResponse(HttpServer.Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
	}
	
	/** 网页文件根目录，Assets目录下 */
	protected String webRoot = "www";
	
	/** Hook 资源读取器 */
	protected CameraHost resourceLoader;
	
	/**
	 * 读取网络赛源，Hook可以从Assets读取响应文档
	 * @param filename 文件名称
	 * @return 文档输入流
	 */
	protected final InputStream openResource(String filename){
		if(StringUtils.isEmpty(filename) || filename.lastIndexOf(".") == -1) return null;
		if(hasParentSegment(filename)) return null;
		return resourceLoader.openAsset(webRoot + filename);
	}
	
	/**
	 * 路径中是否包含上级目录段
	 * @param path 文件路径
	 * @return 是否包含 ".."
	 */
	private static boolean hasParentSegment(String path) {
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) return true;
		}
		return false;
	}
	
	/**
	 * 启动任务调度器
	 */
    protected void setupAsyncRunner() {
    	setAsyncRunnerFactory(new RunnerFactory());
    }
    
    /** MimeTypes列表 */
    private static final Map<String, String> mimeTypes = new MimeTypeMap();
    
    /**
     * 创建Text响应
     * @param status  状态
     * @param mimeType  MIME类型
     * @param text   Text响应文档
     * @return 响应结果实例
     */
    protected static HttpServer.Response newTextResponse(HttpServer.Response.Status status, String mimeType, String text) {
        HttpServer.Response r = new HttpServer.Response(status, mimeType, text);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }
    
    /**
     * 创建流响应
     * @param status  状态
     * @param mimeType  MIME类型
     * @param data   输入流
     * @return 响应结果实例
     */
    protected static HttpServer.Response newStreamResponse(HttpServer.Response.Status status, String mimeType, InputStream data) {
    	HttpServer.Response r = new HttpServer.Response(status, mimeType, data);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }
    
    /**
     * 缓存文件访问
     */
    public static final class CacheDirManager extends HttpServer.TempFileManager{
    	public CacheDirManager(CameraHost cameraHost) {
    		String tempdir = cameraHost.getContext()
                    .getExternalCacheDir().getAbsolutePath();
        	this.tempDir = tempdir;
		}
    }
    
    /**
     * 任务调度对象工厂
     */
    private final class RunnerFactory implements HttpServer.AsyncRunnerFactory {
		/** 创建任务调度对象 */
		@Override public final HttpServer.AsyncRunner createRunner() {
			return new CacheDirManager(FileServer.this.resourceLoader);
		}
	}
    
    // ===== MULTIPART MESSAGE HANDLING ==================================== //
    // region Section: [MULTIPART MESSAGE HANDLING]
    
    /**
     * 处理报告上传进度
     * @param pBytesRead 当前已接收的数据量
     * @param pContentLength 数据流的总大小
     */
    protected void onUploadProgress(long pBytesRead, long pContentLength){ }
    
    /**
     * Decodes the sent multipart stream and loads the data into key/value pairs
     * @throws ResponseException 
     */
    @Override
    protected final boolean decodeMultipart(Request request, MultiValueMap files) throws ResponseException {
    	if (MultipartUpload.isMultipartRequest(request)) {
            
            MultipartUpload upload = new MultipartUpload();
            upload.setProgressListener(progressListener);
    		//解析POST请求数据流
            try {
				FileItemIterator iterator = upload.getItemIterator(request);
				while (iterator.hasNext()) {
					FileItemStream item = iterator.next();
					String name = item.getFieldName();
					InputStream stream = null;
					String result = null;
					try {
						stream = item.openStream();
						if (item.isFormField()) {
							result = Streams.asString(stream);
						} else {
					        result = item.getName();
							String file = handleUploadedFile(request, stream, name, result, item.getContentType());
							if (file != null)
								files.putValue(name, file);
						}
					} catch (Exception e) {
						// 仅在出错时关闭数据流
						IOUtils.closeQuietly(stream);
						throw e;
					}
					request.getParams().putValue(name, result);
				}
				return true;
			} catch (Exception e) {
				LogUtil.logExceptionWithMessage(e, "decodeMultipartStream");
				throw new ResponseException(Response.Status.BAD_REQUEST, "BAD REQUEST: Content type is multipart/form-data but boundary missing. Usage: GET /example/file.html");
			}
    	}
    	return false;
    }
    
    // endregion End[MULTIPART MESSAGE HANDLING]
}
