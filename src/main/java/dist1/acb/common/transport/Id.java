/*
 * Makes request ids. Each thread hands out consecutive integers starting from a random value,
 * drawn from a shared SecureRandom that the static block perturbs with discarded bytes and
 * mixed-in seeds before first use.
 */
package dist1.acb.common.transport;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

public class Id implements Serializable {
    private static SecureRandom random;

    static {
        try {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        } catch (Throwable e) {
          random = new SecureRandom();
        }

        // прогоняем генератор на число байт, зависящее от пути user.dir
        random.nextBytes(new byte[Math.abs(((System.getProperty("user.dir").hashCode())) % 113)]);
        // подмешиваем в сид время, имя пользователя и java.library.path
        random.setSeed(System.currentTimeMillis()
                ^ ((System.getProperty("user.name") +
                   System.getProperty("java.library.path")).hashCode() << 31));

        Thread.yield();
        random.setSeed( new Random().nextLong());
    }
    private Integer id;

    /**
     * Takes the calling thread's current value and advances it by one; past Integer.MAX_VALUE it
     * wraps to Integer.MIN_VALUE.
     */
    Id() {
        id = (Integer)nextId.get();
        nextId.set(new Integer(id.intValue() + 1));
    }

    // у каждого потока своя последовательность, начинающаяся со случайного числа
    private static ThreadLocal nextId =
        new ThreadLocal() {
            // Runs once per thread on first use. It is synchronized on the ThreadLocal, so start
            // values are drawn one at a time.
            protected synchronized Object initialValue() {
                return new Integer(random.nextInt());
            }
    };

    private Id(Integer id) {
        this.id = id;
    }

    public static Id createStartId() {
        return new Id(new Integer(0));
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public int getIntValue() {
        return id.intValue();
    }

    /**
     * Builds the successor value without touching any thread's counter; isNext checks that same
     * relation.
     */
    public Id getNext() {
        return new Id(new Integer(id.intValue() + 1));
    }

    public boolean isNext(Id id) {
        return this.id.intValue() + 1 == id.id.intValue();
    }

    public boolean equals(Object obj) {
        return (obj != null && obj instanceof Id && id.equals(((Id)obj).id));
    }

    public String toString() {
        if (id == null) return "null";
        return id.toString();
    }
}
