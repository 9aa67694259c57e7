/*
 * Checks that StartUpgrade replaces a program jar with a newer package from an update address, and
 * replaces it with a chosen file only when that file is a jar. The helpers build an update folder
 * inside a JUnit temporary folder. That folder holds a version.properties naming the package and a
 * package copied from an empty jar. The helpers then point the shared global config's update
 * address at the folder's file URI. Each test makes its own program file holding plain text, so a
 * replacement shows byte for byte.
 */
package cn.com.selberel.solar.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.com.selberel.solar.configure.GlobalConfig;
import cn.com.selberel.solar.system.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartUpgradeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a jar holding only an empty manifest, which install accepts as a jar. The name must
	 * be new within the temporary folder, because newFile throws on an existing name.
	 */
	private File jar(String name) throws IOException {
		File file = tmp.newFile(name);
		new JarOutputStream(new FileOutputStream(file), new Manifest()).close();
		return file;
	}

	private File program() throws IOException {
		File program = new File(tmp.newFolder("program"), "solarpower.jar");
		Files.write(program.toPath(), "old program".getBytes());
		return program;
	}

	/**
	 * Replaces GlobalVariables.globalConfig with one built from empty properties, so it must run
	 * before anything reads that config. It can run only once per test, because a second
	 * newFolder("server") throws.
	 */
	private void server(String version) throws IOException {
		File folder = tmp.newFolder("server");
		Files.write(new File(folder, "version.properties").toPath(),
				("version=" + version + "\npackage=solarpower-new.jar\n").getBytes());
		Files.copy(jar("package.jar").toPath(), new File(folder, "solarpower-new.jar").toPath());
		GlobalVariables.globalConfig = new GlobalConfig(new Properties());
		GlobalVariables.globalConfig.setUpdateAddress(folder.toURI().toString());
	}

	@Test
	public void newerVersionOnlineReplacesTheProgramJar() throws Exception {
		server("99.1");
		File program = program();
		// installOnline returns the version it installed. The test relies on 99.1 ranking above
		// the running version and 0.9 below it.
		assertEquals("99.1", new StartUpgrade(program).installOnline());
		// The server's package is a copy of package.jar in the temporary root, so this compares
		// the installed bytes with that file.
		assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "package.jar").toPath()),
				Files.readAllBytes(program.toPath()));
	}

	@Test
	public void olderVersionOnlineLeavesTheProgramAlone() throws Exception {
		server("0.9");
		File program = program();
		assertNull(new StartUpgrade(program).installOnline());
		assertEquals("old program", new String(Files.readAllBytes(program.toPath())));
	}

	@Test
	public void chosenJarIsInstalledAndAnyOtherFileRefused() throws Exception {
		File program = program();
		File chosen = jar("chosen.jar");
		new StartUpgrade(program).install(chosen);
		assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(program.toPath()));
		File text = tmp.newFile("notes.txt");
		Files.write(text.toPath(), "not a jar".getBytes());
		// A refusal must surface as an IOException and leave the chosen jar installed; a normal
		// return falls through to fail.
		try {
			new StartUpgrade(program).install(text);
		} catch (IOException e) {
			assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(program.toPath()));
			return;
		}
		fail("a file that is not a jar was installed");
	}
}
