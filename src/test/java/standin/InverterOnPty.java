package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The inverter stand-in as one family on a pty pair (PtyPair): it answers from a copy of the
 * family's data, which set() changes while it runs, and keeps the commands it received.
 */
public class InverterOnPty {

	public final PtyPair pty;
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final File data;

	public InverterOnPty(String family) throws Exception {
		File dir = Files.createTempDirectory("inverter").toFile();
		for (String name : new String[] { "common.txt", family + ".txt" }) {
			Files.copy(new File("stubs/inverter", name).toPath(), new File(dir, name).toPath());
		}
		data = new File(dir, family + ".txt");
		pty = new PtyPair();
		final InverterSimulator inverter = new InverterSimulator(data) {
			@Override
			public synchronized String answer(String cmd) {
				received.add(cmd);
				return super.answer(cmd);
			}
		};
		Thread serve = new Thread() {
			public void run() {
				try {
					inverter.serve(new FileInputStream(pty.device), new FileOutputStream(pty.device));
				} catch (Exception e) {
				}
			}
		};
		serve.setDaemon(true);
		serve.start();
	}

	/** From now on the stand-in answers cmd with reply. */
	public void set(String cmd, String reply) throws Exception {
		FileWriter out = new FileWriter(data, true);
		out.write(cmd + " " + reply + "\n");
		out.close();
		data.setLastModified(data.lastModified() + 1000);
	}

	public void close() {
		pty.close();
	}
}
