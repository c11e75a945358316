/*
 * One shared instance holds all cryptographic state, and init must run before any other method
 * because every field stays null until then. init reads a modulus and generator from a serialized
 * stream and loads one key store and one trust store. It then builds a TLS server socket factory
 * that presents the single stored key and a client factory that trusts the certificate store.
 * encrypt and decrypt copy files through DESede cipher streams using one shared buffer. The zk
 * methods run a Schnorr-style identity proof over the loaded modulus q and generator g.
 */
package dist1.acb.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKeyPairGenerator;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.util.Enumeration;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class Security {
	/**
	 * Created eagerly with an empty constructor, so callers obtain it through getInstance and then
	 * call init.
	 */
	private static Security instance = new Security();
	private Cipher ecipher;
	private Cipher dcipher;

	private KeyStore storeKey;
	private KeyStore storeCert;
	/**
	 * LoggerFactory drops the first ten characters of the class name, so this logger is named
	 * common.Security.
	 */
	private Logger log = LoggerFactory.getLogger(this);

	private String issuedTo;

	private byte[] buf, pass;
	private KeyGenerator kgen;
	private MessageDigest sha;
	private SSLServerSocketFactory serverFactory;
	private SSLSocketFactory clientFactory;

	private SecureRandom secureRandom;
	private byte[] random1024;
	/**
	 * Modulus for all zk arithmetic; it is the first object read in init.
	 */
	private BigInteger q;
	private BigInteger g;

	//
	//PUBLIC
	//
	
	//**************************************************************************
	//* Constructor
	//**************************************************************************
	private Security(){
	}
	
	public static Security getInstance(){
		return instance;
	}
	
	public String getIssuedTo(){
		return issuedTo;
	}
	
	public ServerSocketFactory getServerSocketFactory(){
		return serverFactory;
	}
	
	public SocketFactory getSocketFactory(){
		return clientFactory;
	}
	//**************************************************************************
	//* Encrypt/Decrypt methods. Each uses its own Cipher instance; both
	//* share the copy buffer, so they hold the lock of this object.
	//**************************************************************************

	public synchronized void decrypt(String fNameEnc, String fName, byte[] key)
			throws Exception {

			InputStream in = new BufferedInputStream(new FileInputStream(
					fNameEnc));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					fName));

			
			SecretKeySpec skeySpec = new SecretKeySpec(key, "DESede");
			dcipher.init(Cipher.DECRYPT_MODE, skeySpec);
			in = new CipherInputStream(in, dcipher);	

			int numRead = 0;
			// read returns already-decrypted bytes, and the loop ends at -1, so a zero-length read
			// simply writes nothing.
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
			out.close();
			in.close();
	}
	
	public byte[] digest(String string){
		// Locks the digest because a MessageDigest keeps internal state between calls; getBytes
		// uses the platform default charset, so results depend on it.
		synchronized (sha) {
			return sha.digest(string.getBytes());
		}
	}

	public synchronized byte[] encrypt(String fName, String fNameEnc) throws Exception {

			InputStream in = new BufferedInputStream(new FileInputStream(fName));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					fNameEnc));

			// Every call makes a fresh 168-bit key, so the returned bytes are the only way to
			// decrypt this output.
			SecretKey secretKey = kgen.generateKey();
			byte[] byteKey = secretKey.getEncoded();
			SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "DESede");
			ecipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			out = new CipherOutputStream(out, ecipher);

			int numRead = 0;
			while ((numRead = in.read(buf)) >= 0) {
				out.write(buf, 0, numRead);
			}
			// Closing the cipher stream writes the final padded block; without it the tail of the
			// file would be lost.
			out.close();
			in.close();
			return byteKey;
	}
	
	//**************************************************************************
	//* Initialize method
	//**************************************************************************
	public void init(String keyStoreFile, String certStoreFile, String ssoFile) throws Exception{
		InputStream keyStoreIn;
		// A null name yields a null stream, and KeyStore.load with a null stream creates an empty
		// store.
		if (keyStoreFile == null)
			keyStoreIn = null;
		else
			keyStoreIn = new BufferedInputStream(new FileInputStream(keyStoreFile));
		InputStream certStoreIn;
		if (certStoreFile == null)
			certStoreIn = null;
		else
			certStoreIn = new BufferedInputStream(new FileInputStream(
				certStoreFile));
		InputStream generatorAndPrimeIn = new BufferedInputStream(new FileInputStream(ssoFile));
		init(keyStoreIn, certStoreIn, generatorAndPrimeIn);
	}
	
	public void init(InputStream keyStoreIn, InputStream certStoreIn, InputStream generatorAndPrimeIn) throws Exception {
			
			random1024 = new byte[128];
			secureRandom = new SecureRandom();
			storeKey = KeyStore.getInstance("JKS");
			storeCert = KeyStore.getInstance("JKS");
			ObjectInputStream inObjects = new ObjectInputStream(generatorAndPrimeIn);
			// Read order must match the write order in zkCreatePrimeAndGenerator: modulus first,
			// then generator.
			q = (BigInteger) inObjects.readObject();
			g = (BigInteger) inObjects.readObject();
			generatorAndPrimeIn.close();
			
			char[] storePassword = ConfigManager.getInstance().getProperty("store.password").toCharArray();
			storeKey.load(keyStoreIn, storePassword);
			Enumeration ek = storeKey.aliases();
			int numberOfKeys = 0;
			for (; ek.hasMoreElements();) {
				String str = (String) ek.nextElement();
				// Only key entries count; certificate entries are skipped, and a second key entry
				// aborts init. With no key entry, issuedTo stays null.
				if (storeKey.isKeyEntry(str)){
					if(numberOfKeys != 0){
						throw new RuntimeException("There are more than 1 key in the keystore");
					}
					X509Certificate cer = (X509Certificate) storeKey
					.getCertificate(str);
					String s = ((X509Certificate)cer).getSubjectX500Principal().getName();
					int i = s.indexOf("CN=");
					// Needs a comma after the CN value; without one j is -1 and substring throws.
					int j = s.indexOf(',', i);
					s = s.substring(i+3, j);
					if(! s.startsWith("PhoenixTeam")){
						throw new RuntimeException("Key in not a PhoenixTeam key");
					}
					// The required prefix is 11 characters, so substring(12) also drops one
					// separator: a CN of that prefix, a space and node7 gives issuedTo node7.
					issuedTo = s.substring(12);
					numberOfKeys++;
				}
			}
			storeCert.load(certStoreIn, storePassword);
			buf = new byte[65536];
			pass = new byte[24];
			sha = MessageDigest.getInstance("SHA-1");
			kgen = KeyGenerator.getInstance("DESede");
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			TrustManagerFactory tmf = TrustManagerFactory
			.getInstance("SunX509");
			TrustManagerFactory tmf_key = TrustManagerFactory
			.getInstance("SunX509");
			kmf.init(storeKey, storePassword);
			tmf.init(storeCert);
			tmf_key.init(storeKey);
			kgen.init(168);
			SSLContext ctx_server = SSLContext.getInstance("TLS");
			SSLContext ctx_client = SSLContext.getInstance("TLS");
			// The server context presents the stored key, while the client context below only
			// checks peers against the certificate store and presents no key.
			ctx_server.init(kmf.getKeyManagers(), null, null);

			ctx_client.init(null, tmf.getTrustManagers(), null);
			serverFactory = ctx_server.getServerSocketFactory();
			clientFactory = ctx_client.getSocketFactory();
			ecipher = Cipher.getInstance("DESede");
			dcipher = Cipher.getInstance("DESede");
	}
	
	//**************************************************************************
	//* Zero Knowledge Proof methods
	//**************************************************************************
	// check user identity
	public boolean zkCheckUser(BigInteger incommingCommitment,
			BigInteger challenge, BigInteger clientSignature, BigInteger pubKey) {
		// Computes pubKey^(-challenge) * g^signature mod q, which equals g^random when signature =
		// random + challenge * key and pubKey = g^key. Example with q=23, g=5, key=3: pubKey=10,
		// random=2 gives commitment 2, challenge 4 gives signature 14; 10^-4 mod 23 is 9, 5^14 mod
		// 23 is 13, and 9*13 mod 23 = 2, which matches.
		BigInteger ch = challenge.negate();
		BigInteger sign = pubKey.modPow(ch, q);
		sign = sign.multiply(g.modPow(clientSignature, q)).mod(q);
		return incommingCommitment.compareTo(sign) == 0;
	}

	public BigInteger zkCreateCommitment(BigInteger random) {
		return g.modPow(random, q);
	}

	public BigInteger zkCreatePublicKey(String secret) {
		// The SHA-1 bytes are read as a signed number, so key can be negative; modPow then uses
		// the inverse of g, and zkCreateSignature uses the same signed key, so the check still
		// holds.
		BigInteger key = new BigInteger(digest(secret));
		return g.modPow(key, q);
	}

	// signature = random + challenge * key, where key is derived from the secret
	public BigInteger zkCreateSignature(BigInteger random, BigInteger challenge,
			String secret) {
		BigInteger key = new BigInteger(digest(secret));
		// Not reduced modulo anything; the exact sum keeps g^signature consistent in zkCheckUser.
		return random.add(challenge.multiply(key));
	}

	public BigInteger zkRandom1024() {
		// The 128 bytes are read as two's complement, so the result lies between -2^1023 and
		// 2^1023-1.
		secureRandom.nextBytes(random1024);
		return new BigInteger(random1024);
	}

	//
	//PRIVATE
	//

	private void zkCreatePrimeAndGenerator(String fileName) throws Exception{
		KeyPairGenerator dsaKeyPairGenerator = KeyPairGenerator
				.getInstance("DSA");
		((DSAKeyPairGenerator) dsaKeyPairGenerator).initialize(1024, true, new SecureRandom());
		KeyPair keyPair = dsaKeyPairGenerator.generateKeyPair();
		DSAPublicKey publicKey = (DSAPublicKey) keyPair.getPublic();
		DSAParams dsaParam = publicKey.getParams();
		q = dsaParam.getP();
		g = dsaParam.getG();
		ObjectOutputStream objOut = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
		objOut.writeObject(q);
		objOut.writeObject(g);
		objOut.close();
	}

}// end Security
