/*
 * Represents one user with a name, a level and the SHA-256 hash of the password; the clear
 * password is never stored. The public setters delegate to IUserModificationServices, which
 * validates each change and calls back the *Internal setters. write and read convert a user to and
 * from a binary record: a version byte, a body size, then three length-prefixed fields with every
 * byte complemented.
 */
package fr.m2m.capture.authentification.implementation;

import fr.m2m.capture.authentification.IUser;
import fr.m2m.capture.authentification.UserLevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class User implements IUser {
	private String name;
	private byte[] pwd;
	private UserLevel userLevel;
	private final IUserModificationServices userModificationServices;
	/**
	 * First byte of each record; read rejects any other value.
	 */
	private static final byte VERSION = 1;

	public User(String _name, String _pwd, UserLevel _userLevel, IUserModificationServices _userModificationServices) {
		this(_name, createHash(_pwd), _userLevel, _userModificationServices);
	}

	private User(String _name, byte[] _pwd, UserLevel _userLevel, IUserModificationServices _userModificationServices) {
		this.name = _name;
		this.userLevel = _userLevel;
		this.pwd = _pwd;
		this.userModificationServices = _userModificationServices;
	}

	private static byte[] createHash(String _source) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		}
		catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}

		// Null is rejected here, so both constructors, setPwdInternal and checkPwd throw on a null
		// password.
		if (_source == null) {
			throw new RuntimeException("Null password are not allowed !");
		}

		return digest.digest(_source.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setNameInternal(String _name) {
		this.name = _name;
	}

	@Override
	public void setName(String _name) {
		this.userModificationServices.setName(this, _name);
	}

	public void setPwdInternal(String _newPwd) {
		this.pwd = createHash(_newPwd);
	}

	@Override
	public void setPwd(String _oldPwd, String _newPwd) {
		this.userModificationServices.setPwd(this, _oldPwd, _newPwd);
	}

	@Override
	public UserLevel getLevel() {
		return this.userLevel;
	}

	@Override
	public void setLevel(UserLevel _userLevel) {
		this.userModificationServices.setLevel(this, _userLevel);
	}

	public void setLevelInternal(UserLevel _level) {
		this.userLevel = _level;
	}

	@Override
	public boolean checkPwd(String _pwd) {
		byte[] pwdHash = createHash(_pwd);
		return Arrays.equals(this.pwd, pwdHash);
	}

	/**
	 * Complements every byte, so applying it twice restores the input and decrypt can reuse it;
	 * for example, 0x00 becomes 0xFF.
	 */
	private static byte[] encrypt(byte[] _in) {
		byte[] ret = new byte[_in.length];

		for (int i = 0; i < _in.length; ++i) {
			ret[i] = (byte) ~_in[i];
		}

		return ret;
	}

	private static byte[] decrypt(byte[] _in) {
		return encrypt(_in);
	}

	public void write(OutputStream _outputStream) throws IOException {
		byte[] nameBytes = encrypt(this.name.getBytes(StandardCharsets.UTF_8));
		byte[] levelBytes = encrypt(this.userLevel.name().getBytes(StandardCharsets.UTF_8));
		byte[] pwdBytes = encrypt(this.pwd);

		// The body size excludes the version byte and the size int. Example: name "bob" (3 bytes),
		// level Administrator (13 bytes) and a 32-byte hash give (4+3)+(4+13)+(4+32)=60, so the
		// buffer holds 1+4+60=65 bytes.
		final int userInternalSize = (Integer.BYTES + nameBytes.length) + (Integer.BYTES + levelBytes.length)
				+ (Integer.BYTES + pwdBytes.length);
		ByteBuffer byteBuffer = ByteBuffer.allocate(Byte.BYTES + Integer.BYTES + userInternalSize);
		// read also uses native byte order, so a file must be read on a machine with the same byte
		// order as the one that wrote it.
		byteBuffer.order(ByteOrder.nativeOrder());

		byteBuffer.put(VERSION);
		byteBuffer.putInt(userInternalSize);
		byteBuffer.putInt(nameBytes.length);
		byteBuffer.put(nameBytes);
		byteBuffer.putInt(levelBytes.length);
		byteBuffer.put(levelBytes);
		byteBuffer.putInt(pwdBytes.length);
		byteBuffer.put(pwdBytes);

		_outputStream.write(byteBuffer.array());
	}

	public static User read(InputStream _inputStream, IUserModificationServices _userModificationServices)
			throws IOException {
		ByteBuffer singleByteBB = ByteBuffer.allocate(Byte.BYTES + Integer.BYTES);
		singleByteBB.order(ByteOrder.nativeOrder());
		// Reads the five-byte header, then the body whose length the header gives. The fields are
		// taken in the order write put them.
		_inputStream.read(singleByteBB.array());

		if (singleByteBB.get() != VERSION) {
			throw new RuntimeException("Version file not supported !");
		}

		ByteBuffer userDataBB = ByteBuffer.allocate(singleByteBB.getInt());
		userDataBB.order(ByteOrder.nativeOrder());
		_inputStream.read(userDataBB.array());
		userDataBB.rewind();

		byte[] nameBytes = new byte[userDataBB.getInt()];
		userDataBB.get(nameBytes);
		nameBytes = decrypt(nameBytes);
		final String name = new String(nameBytes, StandardCharsets.UTF_8);

		byte[] levelBytes = new byte[userDataBB.getInt()];
		userDataBB.get(levelBytes);
		levelBytes = decrypt(levelBytes);
		// valueOf throws for an unknown level name, which loadUsersFile treats as a bad file.
		final UserLevel ul = UserLevel.valueOf(new String(levelBytes, StandardCharsets.UTF_8));

		byte[] pwdBytes = new byte[userDataBB.getInt()];
		userDataBB.get(pwdBytes);
		pwdBytes = decrypt(pwdBytes);

		return new User(name, pwdBytes, ul, _userModificationServices);
	}
}
