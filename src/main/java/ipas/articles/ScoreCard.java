package ipas.articles;

import ipas.Performance;

import java.util.Vector;

/**
 * Keeps the scores of the current performance, newest last.
 */
public class ScoreCard
{
	private Performance performance;
	private Vector scores = new Vector();

	public ScoreCard(Performance performance)
	{
		this.performance = performance;
	}

	/** Keeps the evaluation and tells the performance the card changed. */
	public void addScore(Evaluation evaluation)
	{
		scores.addElement(evaluation);
		performance.dispatchScoreCardChanged(this);
	}

	/** Returns the latest scores, one per line of at most 16 characters. */
	public String toString(int count)
	{
		StringBuffer text = new StringBuffer();
		for (int i = Math.max(0, scores.size() - count); i < scores.size(); i++)
		{
			Evaluation e = (Evaluation)scores.elementAt(i);
			String line = String.format("%3d %s", e.grade, e.scriptTitle);
			if (text.length() > 0)
				text.append('\n');
			text.append(line.length() > 16 ? line.substring(0, 16) : line);
		}
		return text.toString();
	}
}
