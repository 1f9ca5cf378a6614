package stub;

/*
 * Stand-in for the movie-list API and the media host media.example, which cannot be had here: a
 * small file server on 127.0.0.1 port 80 that answers GET /<path> with the file of that path in
 * a folder, and 404 for what the folder lacks. stubs/hosts points media.example at this machine.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FileServer implements HttpHandler
{
	private final File		m_Root;
	private final HttpServer	m_Server;

	/** 指定フォルダを 127.0.0.1:80 で配信開始 */
	public FileServer(File _Root) throws IOException
	{
		m_Root = _Root;
		m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		m_Server.createContext("/", this);
		m_Server.start();
	}

	public void stop()
	{
		m_Server.stop(0);
	}

	@Override
	public void handle(HttpExchange _Exchange) throws IOException
	{
		File file = new File(m_Root, _Exchange.getRequestURI().getPath());
		// 存在しないファイルは 404
		boolean bFound = file.isFile();
		byte[] body = bFound ? Files.readAllBytes(file.toPath()) : new byte[0];
		_Exchange.sendResponseHeaders(bFound ? 200 : 404, bFound ? body.length : -1);
		OutputStream os = _Exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
