/*
 * Runs PdlAdminTool in its own JVM against an in-memory LDAP server, seeded afresh before each
 * test and shut down after it. The tool helper appends the server address, port and login after
 * each test's options. The helper count tallies matches in the text the tool prints. The tests
 * check displaying, exporting and re-importing lists, and cleaning member addresses with and
 * without a configuration. They also check the errors for a missing server, bad data lines, a
 * missing file and an unwritable export path.
 */
package com.jaltatia.messaging.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PdlAdminTool against UnboundID's in-memory directory server seeded from stubs/ldap. */
class PdlAdminToolTest {

	InMemoryDirectoryServer ldap;
	@TempDir
	Path dir;

	@BeforeEach
	void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=jaltatia");
		// With no schema, entries with object classes such as PersonalList load from the LDIF
		// unchecked.
		config.setSchema(null);
		// Keeps server-made attributes out of the tool's output, so only stored attributes are
		// counted.
		config.setGenerateOperationalAttributes(false);
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		// Port 0 lets the system pick a free port, read back in tool through getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP", InetAddress.getLoopbackAddress(), 0, null));
		ldap = new InMemoryDirectoryServer(config);
		// true clears the base entry's tree first; the path is relative to the module folder the
		// tests run in.
		ldap.importFromLDIF(true, "../stubs/ldap/jaltatia.ldif");
		ldap.startListening();
	}

	@AfterEach
	void stop() {
		ldap.shutDown(true);
	}

	/** Runs the tool with the options first, then the server and login. */
	String tool(String... options) throws Exception {
		// For tool("-d") the array is "-d" and then the eight server and login arguments: nine in
		// all.
		String[] args = new String[options.length + 8];
		System.arraycopy(options, 0, args, 0, options.length);
		System.arraycopy(new String[] { "-s", "127.0.0.1", "-p", String.valueOf(ldap.getListenPort()), "-u",
				"cn=Directory Manager", "-w", "secret" }, 0, args, options.length, 8);
		// The program gets the test's class path and empty input.
		return Programs.run(List.of("-cp", System.getProperty("java.class.path")), PdlAdminTool.class.getName(), "", args);
	}

	static int count(String text, String part) {
		// The limit -1 keeps trailing empty strings, so a match at the very end still counts:
		// "a,b," split on "," gives 3 parts, that is 2 matches. The part is read as a regular
		// expression.
		return text.split(part, -1).length - 1;
	}

	@Test
	void displaysTheLists() throws Exception {
		String out = tool("-d");
		// The seeded data holds three lists.
		assertEquals(3, count(out, "dn:\tListID="), out);
		assertTrue(out.contains("ListMemberMail:\tbob@other.example"), out);
	}

	@Test
	void exportsAndImportsEditedLists() throws Exception {
		Path file = dir.resolve("out.txt");
		tool("-e", file.toString());
		String exported = Files.readString(file);
		assertEquals(3, count(exported, "dn:\tListID="));
		// The edited file gets a version line first, renames list Team to Crew and adds a fourth
		// list under uid=rroe.
		Files.writeString(file, "version: 1\n" + exported.replace("ListName:\tTeam", "ListName:\tCrew")
				+ "dn:\tListID=4,uid=rroe,ou=People,dc=jaltatia\nListID:\t4\nListName:\tNew\nobjectClass:\tPersonalList\n");
		tool("-i", file.toString());
		String out = tool("-d");
		assertTrue(out.contains("ListName:\tCrew") && out.contains("ListName:\tNew") && !out.contains("ListName:\tTeam"), out);
	}

	@Test
	void cleansOtherDomainsWithAConfigurationGivenFirst() throws Exception {
		// Adds a fifth list, raising the members from the six seeded ones to nine.
		ldap.add("dn: ListID=5,dc=jaltatia", "objectClass: PersonalList", "ListID: 5",
				"ListMemberMail: postmaster", "ListMemberMail: hal@other.example", "ListMemberMail: ida@good.example");
		Path conf = dir.resolve("conf.properties");
		// Only addresses ending in @good.example are kept.
		Files.writeString(conf, "REMOVE_ALL=false\nVALID_ADDRESS=@good.example\n");
		String out = tool("-c", "-f", conf.toString());
		assertTrue(out.contains("Total Email Addresses Deleted :5"), out);
		String left = tool("-d");
		// 9 members less the 5 deleted leaves 4.
		assertEquals(4, count(left, "ListMemberMail:"), left);
		assertFalse(left.contains("other.example") || left.contains("postmaster"), left);
	}

	@Test
	void cleansEverythingWithoutAConfiguration() throws Exception {
		// With no configuration every one of the six seeded addresses is deleted.
		assertTrue(tool("-c").contains("Total Email Addresses Deleted :6"));
		assertEquals(0, count(tool("-d"), "ListMemberMail:"));
	}

	@Test
	void faultCases() throws Exception {
		// Run with no server or login, the tool reports the null server and prints its usage.
		String out = Programs.run(List.of("-cp", System.getProperty("java.class.path")), PdlAdminTool.class.getName(), "", "-d");
		assertTrue(out.contains("Error: Ldap sever is null") && out.contains("Usage:"), out);
		Path bad = dir.resolve("bad.txt");
		Files.writeString(bad, "dn:\tListID=9,uid=jdoe,ou=People,dc=jaltatia\nthis line has no separator\n");
		assertTrue(tool("-i", bad.toString()).contains("Error: invalid data line"));
		assertTrue(tool("-i", dir.resolve("missing.txt").toString()).contains("File not found"));
		// Exporting into a folder that does not exist must not report completion.
		assertFalse(tool("-e", dir.resolve("none/out.txt").toString()).contains("Export PDLs completed."));
	}
}
