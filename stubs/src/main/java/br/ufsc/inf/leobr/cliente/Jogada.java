package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

/**
 * Stand-in for the networking library's move type, which no registry serves: every move and
 * player implements it, and it crosses the network serialized.
 */
public interface Jogada extends Serializable {
}
