/*
 * Holds one parsed cue: a time and command split from the parameter value, two optional integer
 * and two optional string parameters, and its owning DirectorsQues.
 */
package ipas.articles;

import ipas.commands.CmdParameters;

/**
 * This represents an individual Que command.
 */
public class DirectorsQue {
	
	public DirectorsQues ownerSet;

	int time;
	public String command;
	public int p0;
	public int p1;
	public String s0;
	public String s1;
	
	public DirectorsQue(DirectorsQues ownerQueSet, CmdParameters params) {
		ownerSet = ownerQueSet;
		
		String value = params.getValue();
		
		// The value must be "time:command": "1500:play" gives 1500 and "play"; a missing colon or
		// non-numeric time throws.
		int pos = value.indexOf(":");
		time = Integer.parseInt(value.substring(0, pos));
		command = value.substring(pos + 1);
		
		// Absent numeric parameters default to -1, absent strings to null.
		p0 = params.getParamInt("p0", -1);
		p1 = params.getParamInt("p1", -1);
		s0 = params.getParamStr("s0", null);
		s1 = params.getParamStr("s1", null);
	}
	
	public DirectorsQue(DirectorsQue q) {
		this.ownerSet = q.ownerSet;
		
		this.time = q.time;
		this.command = q.command;
		this.p0 = q.p0;
		this.p1 = q.p1;
		this.s0 = q.s0;
		this.s1 = q.s1;
	}

	public boolean isCommand(String testCommand) {
		return testCommand == null ? false : command.equalsIgnoreCase(testCommand.trim());
	}

	public boolean isS0(String testS0) {
		return testS0 == null || s0 == null ? false : s0.equalsIgnoreCase(testS0.trim());
	}
	
	public String getQueSetName() {
		return ownerSet.getName();
	}
}
