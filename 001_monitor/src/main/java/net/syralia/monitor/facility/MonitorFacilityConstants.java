/*
 * Defines the shared integer codes used by the monitor facility: bit flags for signal sync
 * properties, data type tags, result codes (zero for success, negatives for errors), and byte
 * opcodes numbered from zero. Classes implement this interface to use the names unqualified, as
 * RPCInputMessage does.
 */
package net.syralia.monitor.facility;

/** Exposes constants for use with the MonitorFacilty */
public interface MonitorFacilityConstants {
	
	// Signal sync properties that must be set
	public static final int TYPE_PROP = 0;
	/**
	 * Flags are distinct powers of two, so they can be combined with bitwise OR, e.g.
	 * FLAG_SVR_READ | FLAG_CLT_NOTIFY = 9.
	 */
	public static final int FLAG_SVR_READ = 1;
	public static final int FLAG_SVR_WRITE = 2;
	public static final int FLAG_CLT_WRITE = 4;
	public static final int FLAG_CLT_NOTIFY = 8;
	
	// Data types
	public static final int DATA_VOID = 0;
	/**
	 * RPCInputMessage.getData switches on these tags; DATA_VOID has no case there and is rejected.
	 */
	public static final int DATA_BOOL = 1;
	public static final int DATA_INT = 2;
	public static final int DATA_DATE = 3;
	public static final int DATA_FLOAT = 4;
	public static final int DATA_ASCII = 5;
	public static final int DATA_UNICODE = 6;
	public static final int DATA_BYTEARRAY = 7;

	/**
	 * Error codes run consecutively from -20 up to -15.
	 */
	public static final int SUCCESS		= 0;
	public static final int ERR_INDEX 	= -20;
	public static final int ERR_SIZE 	= -19;
	public static final int ERR_OPCODE	= -18;
	public static final int ERR_GET		= -17;
	public static final int ERR_SET     = -16;
	public static final int ERR_CONNECTION = -15;

	// Opcodes
	public static final byte OP_SIG_REQ  = 0;
	/**
	 * Each opcode is an offset from OP_SIG_REQ, so OP_RPC_RESP is 6; the sums are constants that
	 * fit in a byte, so they compile without a cast.
	 */
	public static final byte OP_SIG_RESP = OP_SIG_REQ+1;
	public static final byte OP_CDT_REQ  = OP_SIG_REQ+2;
	public static final byte OP_CDT_RESP = OP_SIG_REQ+3;
	public static final byte OP_GET_REQ  = OP_SIG_REQ+4;
	public static final byte OP_SET_REQ  = OP_SIG_REQ+5;
	public static final byte OP_RPC_RESP = OP_SIG_REQ+6;
	
}
