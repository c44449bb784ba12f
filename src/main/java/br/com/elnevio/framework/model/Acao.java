package br.com.elnevio.framework.model;

import java.io.Serializable;

/**
 * Item com uma maneira genérica de se passar acoes através de respostas aos servidor.
 * Ações auxiliam nos botões da tela que necessitam chamar alguma chamada ao servidor.
 * 
 * Ex.: Liberar pedido. É uma chamada ao servidor que individualmente não existe uma tela.
 * 
 * K = Nome da Requisicao (AjudaWS).
 * V = Valor a ser passado na Requisicao.
 */
public class Acao implements Serializable {
	/**
	 * Acao is kept inside GenericItem, which is stored serialized by GenericListItem.Acoes, so
	 * changing this id breaks reading stored rows.
	 */
	private static final long serialVersionUID = -3031784709878477787L;
	
	public String K, V;
	
	public Acao(String K, String V) {
		this.K = K;
		this.V = V;
	}
	
	public Acao() {}
	
	/**
	 * Verifica se ambos os parâmetros de uma ação existem.
	 * @return
	 */
	public boolean isValida() {
		// Both parts must be non-null and not blank after trimming.
		if(K!= null && !K.trim().equals("") && V != null && !V.trim().equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
