/*
 * Callback that receives a DirectorsQue when it is dispatched.
 */
package ipas.articles;

public interface DirectorsQueListener {

	public void queDispatched(DirectorsQue que);

}
