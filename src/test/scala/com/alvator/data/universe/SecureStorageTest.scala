package com.alvator.data.universe

import java.nio.charset.StandardCharsets
import java.nio.file.Files

import org.junit.Assert._
import org.junit.{After, Test}

import com.alvator.arch.{Elixir, Tree}
import com.alvator.arch.licence.{ILicenceHolder, LicenceException, LicenceHolder, Product}
import com.alvator.data.universe.repository.RepositoryUniverse
import com.alvator.repository.BasicRepository
import com.alvator.repository.local.LocalFileSystem
import com.alvator.v2.repository.FileObject

/**
 * SecureStorage takes its key from the licence (the licence's storage key, or the default one
 * when the licence has none). Set up as the designer sets the registry up, without a licence
 * file, a universe can be neither written nor read, and the files are left as they were.
 */
class SecureStorageTest {
  Elixir.registerInstance(classOf[Product], new Product("SecureStorageTest-license.txt", "Secure Storage Test", 8))
  Elixir.register(classOf[ILicenceHolder], classOf[LicenceHolder])

  private val folder = Files.createTempDirectory("universe").toFile
  private val repository = {
    val r = new BasicRepository
    val fs = new LocalFileSystem(folder)
    fs.setName("test")
    r.addFileSystem(fs)
    r
  }

  @After def tearDown(): Unit = {
    repository.dispose()
    com.alvator.util.FileUtil.deleteDir(folder)
  }

  private def file(name: String, text: String): FileObject = {
    Files.write(new java.io.File(folder, name).toPath, text.getBytes(StandardCharsets.UTF_8))
    val fo = repository.getFile("/test/" + name)
    assertNotNull(fo)
    fo
  }

  private def contents(name: String) = new String(Files.readAllBytes(new java.io.File(folder, name).toPath), StandardCharsets.UTF_8)

  private def refused(f: => Any): Unit =
    try {
      f
      fail("no licence, yet the storage key was given")
    } catch {
      case _: LicenceException =>
    }

  @Test def noLicenceNoStorage(): Unit = {
    val plain = "<Universe type='repository'/>"
    val fo = file("sales.universe", plain)
    val u = new RepositoryUniverse(new Tree.Mutable.Tree[Table], Nil, new UniverseConfiguration(false), fo)

    refused(Universe.save(u, fo))
    refused(Universe.load(fo))
    refused(SecureStorage.encrypt(fo))
    refused(SecureStorage.decrypt(fo))
    assertEquals(plain, contents("sales.universe"))
  }
}
