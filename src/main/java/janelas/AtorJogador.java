package janelas;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jogadas.Action;
import jogadas.Block;
import jogadas.Challenge;
import jogadas.Influence;
import jogadas.Move;
import jogadas.TypesOfAction;
import jogadas.TypesOfBlock;

import jogador.Player;
import jogador.Table;

import rede.AtorRede;

/**
 * Classe que implementa a janela de um jogador
 */
public class AtorJogador extends JFrame {

    private static final long serialVersionUID = 1L;
    
    /**
     * Cliente para lidar com a conexão de rede
     */
    public AtorRede atorRede;
    
    /**
     * Mesa de jogo, tabuleiro
     */
    private Table table;    
    
    /**
     * Identificador do jogador
     */
    private int myID;

    /**
     * Painel da interface
     */
    private JPanel jContentPane = null;

    /**
     * Botão para novo movimento
     */
    private JButton novaJogada = null;

    /**
     * Labels para informações dos jogadores , mesa, suas cartas, dentre outros
     */
    private JLabel moedasJog1 = null, moedasJog2 = null, moedasJog3 = null, moedasJog4 = null, cartasJog1 = null,
            cartasJog2 = null, cartasJog3 = null, cartasJog4 = null, suaCarta1 = null, suaCarta2 = null, suaVez = null,
            noJogo = null, topoDaPilha = null, acaoDoTopo = null, seta1 = null, seta2 = null, seta3 = null, seta4 = null,
            seuID = null, daVez = null;

    /**
     * Barra de menú
     */
    private JMenuBar jMenuBar1 = null;

    /**
     * Menú jogo
     */
    private JMenu menuJogo = null;

    /**
     * Itens do menú
     */
    private JMenuItem jMenuItemIniciarPartida = null, jMenuItemReiniciarPartida = null, jMenuItemConectar = null,
            jMenuItemDesconectar = null;

    /**
     * Construtor da fóm principal do jogo, cria o client conexão de rede
     */
    public AtorJogador() {
        // The network client is given this window so it can deliver incoming moves and the start
        // of the match back to it.
        atorRede = new AtorRede(this);
    }

    /**
     * Método que inicializa o game
     */
    public void initialize() {
        this.setSize(800, 600);
        this.setContentPane(getJContentPane());
        this.setTitle("Coup");
        this.setVisible(true);
    }

    /**
     * Método que inicializa e retorna o painel de informações
     *
     * @return jPanel painel do jogo
     */
    private JPanel getJContentPane() {
        // The panel and its components are built only once; later calls return the same panel.
        if (jContentPane == null) {
            // Adiciona barra de menú no topo
            jMenuBar1 = new JMenuBar();
            jMenuBar1.add(getMenuJogo());
            this.setJMenuBar(jMenuBar1);

            // Adiciona botão nova jogada
            novaJogada = new JButton();
            novaJogada.setBounds(new Rectangle(400, 400, 120, 70));
            novaJogada.setText("NOVA JOGADA");
            novaJogada.setVisible(true);
            // A mouse click, not an ActionListener, starts a move, so only a mouse click on the
            // button does it and the keyboard does not.
            novaJogada.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    novaJogada();
                }
            });
                    
            //adiciona labels que indicam o ID do jogador
            seuID = new JLabel();
            seuID.setBounds(new Rectangle(40, 400, 100, 70));
            seuID.setText("Seu ID : ");
            seuID.setVerticalTextPosition(SwingConstants.BOTTOM);
            seuID.setHorizontalTextPosition(SwingConstants.CENTER);
            seuID.setVisible(true);
            
            daVez = new JLabel();
            daVez.setBounds(new Rectangle(160, 400, 180, 70));
            daVez.setText("Jogador da vez : ");
            daVez.setVerticalTextPosition(SwingConstants.BOTTOM);
            daVez.setHorizontalTextPosition(SwingConstants.CENTER);
            daVez.setVisible(true);
            
            //adiciona labels que ajudabn a indicar quem fez o ultimo movimento
            seta1 = new JLabel();
            seta1.setBounds(new Rectangle(20, 20, 15, 15));
            seta1.setText("->");
            seta1.setVerticalTextPosition(SwingConstants.BOTTOM);
            seta1.setHorizontalTextPosition(SwingConstants.CENTER);
            seta1.setVisible(true);
            
            seta2 = new JLabel();
            seta2.setBounds(new Rectangle(20, 100, 15, 15));
            seta2.setText("->");
            seta2.setVerticalTextPosition(SwingConstants.BOTTOM);
            seta2.setHorizontalTextPosition(SwingConstants.CENTER);
            seta2.setVisible(true);
            
            seta3 = new JLabel();
            seta3.setBounds(new Rectangle(20, 180, 15, 15));
            seta3.setText("->");
            seta3.setVerticalTextPosition(SwingConstants.BOTTOM);
            seta3.setHorizontalTextPosition(SwingConstants.CENTER);
            seta3.setVisible(true);
            
            seta4 = new JLabel();
            seta4.setBounds(new Rectangle(20, 260, 15, 15));
            seta4.setText("->");
            seta4.setVerticalTextPosition(SwingConstants.BOTTOM);
            seta4.setHorizontalTextPosition(SwingConstants.CENTER);
            seta4.setVisible(true);
            
            //adiciona labels que indicam a posse de moedas
            moedasJog1 = new JLabel();
            moedasJog1.setBounds(new Rectangle(40, 20, 160, 70));
            moedasJog1.setText("JOG 1 MOEDAS :");
            moedasJog1.setVerticalTextPosition(SwingConstants.BOTTOM);
            moedasJog1.setHorizontalTextPosition(SwingConstants.CENTER);
            moedasJog1.setVisible(true);

            moedasJog2 = new JLabel();
            moedasJog2.setBounds(new Rectangle(40, 100, 160, 70));
            moedasJog2.setText("JOG 2 MOEDAS :");
            moedasJog2.setVerticalTextPosition(SwingConstants.BOTTOM);
            moedasJog2.setHorizontalTextPosition(SwingConstants.CENTER);
            moedasJog2.setVisible(true);

            moedasJog3 = new JLabel();
            moedasJog3.setBounds(new Rectangle(40, 180, 160, 70));
            moedasJog3.setText("JOG 3 MOEDAS :");
            moedasJog3.setVerticalTextPosition(SwingConstants.BOTTOM);
            moedasJog3.setHorizontalTextPosition(SwingConstants.CENTER);
            moedasJog3.setVisible(true);

            moedasJog4 = new JLabel();
            moedasJog4.setBounds(new Rectangle(40, 260, 160, 70));
            moedasJog4.setText("JOG 4 MOEDAS :");
            moedasJog4.setVerticalTextPosition(SwingConstants.BOTTOM);
            moedasJog4.setHorizontalTextPosition(SwingConstants.CENTER);
            moedasJog4.setVisible(true);

            //adiciona labels que indicam a posse de cartas
            cartasJog1 = new JLabel();
            cartasJog1.setBounds(new Rectangle(220, 20, 160, 70));
            cartasJog1.setText("JOG 1 CARTAS :");
            cartasJog1.setVerticalTextPosition(SwingConstants.BOTTOM);
            cartasJog1.setHorizontalTextPosition(SwingConstants.CENTER);
            cartasJog1.setVisible(true);

            cartasJog2 = new JLabel();
            cartasJog2.setBounds(new Rectangle(220, 100, 160, 70));
            cartasJog2.setText("JOG 2 CARTAS :");
            cartasJog2.setVerticalTextPosition(SwingConstants.BOTTOM);
            cartasJog2.setHorizontalTextPosition(SwingConstants.CENTER);
            cartasJog2.setVisible(true);

            cartasJog3 = new JLabel();
            cartasJog3.setBounds(new Rectangle(220, 180, 160, 70));
            cartasJog3.setText("JOG 3 CARTAS :");
            cartasJog3.setVerticalTextPosition(SwingConstants.BOTTOM);
            cartasJog3.setHorizontalTextPosition(SwingConstants.CENTER);
            cartasJog3.setVisible(true);

            cartasJog4 = new JLabel();
            cartasJog4.setBounds(new Rectangle(220, 260, 160, 70));
            cartasJog4.setText("JOG 4 CARTAS :");
            cartasJog4.setVerticalTextPosition(SwingConstants.BOTTOM);
            cartasJog4.setHorizontalTextPosition(SwingConstants.CENTER);
            cartasJog4.setVisible(true);

            //guarda as cartas na mão do jogador
            suaCarta1 = new JLabel();
            suaCarta1.setBounds(new Rectangle(420, 20, 160, 70));
            suaCarta1.setText("Carta 1 : ");
            suaCarta1.setVerticalTextPosition(SwingConstants.BOTTOM);
            suaCarta1.setHorizontalTextPosition(SwingConstants.CENTER);
            suaCarta1.setVisible(true);

            suaCarta2 = new JLabel();
            suaCarta2.setBounds(new Rectangle(420, 100, 160, 70));
            suaCarta2.setText("Carta 2 : ");
            suaCarta2.setVerticalTextPosition(SwingConstants.BOTTOM);
            suaCarta2.setHorizontalTextPosition(SwingConstants.CENTER);
            suaCarta2.setVisible(true);
            
            //guarda a vez de jogar do jogador
            suaVez = new JLabel();
            suaVez.setBounds(new Rectangle(420, 180, 160, 70));
            suaVez.setText("Sua Vez : Nope");
            suaVez.setVerticalTextPosition(SwingConstants.BOTTOM);
            suaVez.setHorizontalTextPosition(SwingConstants.CENTER);
            suaVez.setVisible(true);
            
            //guarda se o jogador está no jogo
            noJogo = new JLabel();
            noJogo.setBounds(new Rectangle(420, 260, 160, 70));
            noJogo.setText("Em Jogo : Nope");
            noJogo.setVerticalTextPosition(SwingConstants.BOTTOM);
            noJogo.setHorizontalTextPosition(SwingConstants.CENTER);
            noJogo.setVisible(true);

            //guarda informações referentes ao topo da pilha
            topoDaPilha = new JLabel();
            topoDaPilha.setBounds(new Rectangle(40, 500, 200, 70));
            topoDaPilha.setText("Topo da Pilha : Nada");
            topoDaPilha.setVerticalTextPosition(SwingConstants.BOTTOM);
            topoDaPilha.setHorizontalTextPosition(SwingConstants.CENTER);
            topoDaPilha.setVisible(true);

            acaoDoTopo = new JLabel();
            acaoDoTopo.setBounds(new Rectangle(210, 500, 250, 70));
            acaoDoTopo.setText("Acao do Topo : Nada");
            acaoDoTopo.setVerticalTextPosition(SwingConstants.BOTTOM);
            acaoDoTopo.setHorizontalTextPosition(SwingConstants.CENTER);
            acaoDoTopo.setVisible(true);

            //inicializa o painel
            jContentPane = new JPanel();
            // A null layout makes the panel use each component's fixed setBounds position, so the
            // coordinates above are the whole layout.
            jContentPane.setLayout(null);
            jContentPane.add(novaJogada, null);
            jContentPane.add(moedasJog1, null);
            jContentPane.add(moedasJog2, null);
            jContentPane.add(moedasJog3, null);
            jContentPane.add(moedasJog4, null);

            jContentPane.add(cartasJog1, null);
            jContentPane.add(cartasJog2, null);
            jContentPane.add(cartasJog3, null);
            jContentPane.add(cartasJog4, null);
            jContentPane.add(suaCarta1, null);
            jContentPane.add(suaCarta2, null);

            jContentPane.add(suaVez, null);
            jContentPane.add(noJogo, null);
            jContentPane.add(topoDaPilha, null);
            jContentPane.add(acaoDoTopo, null);
            
            jContentPane.add(seta1, null);
            jContentPane.add(seta2, null);
            jContentPane.add(seta3, null);
            jContentPane.add(seta4, null);
            jContentPane.add(seuID, null);
            jContentPane.add(daVez, null);
        }
        return jContentPane;
    }

    /**
     * Método que instancia o menú Jogo...
     *
     * @return menú
     */
    private JMenu getMenuJogo() {
        if (menuJogo == null) {
            menuJogo = new JMenu();
            menuJogo.setText("Jogo");
            menuJogo.setBounds(new Rectangle(1, 0, 57, 21));
            menuJogo.add(getJMenuItemIniciarPartida());
            menuJogo.add(getJMenuItemReiniciarPartida());
            menuJogo.add(getJMenuItemConectar());
            menuJogo.add(getJMenuItemDesconectar());
        }
        return menuJogo;
    }

    /**
     * Método que instancia o item Iniciar Partida no menu Jogo do menu
     *
     * @return item
     */
    private JMenuItem getJMenuItemIniciarPartida() {
        if (jMenuItemIniciarPartida == null) {
            jMenuItemIniciarPartida = new JMenuItem();
            jMenuItemIniciarPartida.setText("Iniciar nova partida");
            jMenuItemIniciarPartida.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    iniciarPartida();
                }
            });
        }
        return jMenuItemIniciarPartida;
    }

    /**
     * Método que instancia o item Reiniciar Partida no menu Jogo do menu
     *
     * @return item
     */
    private JMenuItem getJMenuItemReiniciarPartida() {
        if (jMenuItemReiniciarPartida == null) {
            jMenuItemReiniciarPartida = new JMenuItem();
            jMenuItemReiniciarPartida.setText("Reiniciar partida");
            jMenuItemReiniciarPartida.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    iniciarPartida();
                }
            });
        }
        return jMenuItemReiniciarPartida;
    }

    /**
     * Método que instancia o item Conectar no menu Jogo do menu
     *
     * @return item
     */
    private JMenuItem getJMenuItemConectar() {
        if (jMenuItemConectar == null) {
            jMenuItemConectar = new JMenuItem();
            jMenuItemConectar.setText("Conectar");
            jMenuItemConectar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    atorRede.conectar();
                }
            });
        }
        return jMenuItemConectar;
    }

    /**
     * Método que instancia o item Desconectar no menu Jogo do menu
     *
     * @return item
     */
    private JMenuItem getJMenuItemDesconectar() {
        if (jMenuItemDesconectar == null) {
            jMenuItemDesconectar = new JMenuItem();
            jMenuItemDesconectar.setText("Desconectar");
            jMenuItemDesconectar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    atorRede.desconectar();
                }
            });
        }
        return jMenuItemDesconectar;
    }

    /**
     * Método que atualiza os labels de acordo com a situação do tabuleiro
     */
    private void atualizarLabels() {
        Move topo = table.moveStack.getLastMove();
        
        //indica o último jogador a agir
        switch(table.lastPlayerToAction){
            case 0: seta1.setVisible(true); seta2.setVisible(false); seta3.setVisible(false); seta4.setVisible(false);
            break;
            case 1: seta1.setVisible(false); seta2.setVisible(true); seta3.setVisible(false); seta4.setVisible(false);
            break;
            case 2: seta1.setVisible(false); seta2.setVisible(false); seta3.setVisible(true); seta4.setVisible(false);
            break;
            case 3: seta1.setVisible(false); seta2.setVisible(false); seta3.setVisible(false); seta4.setVisible(true);
            break;
        }
        
        // IDs are stored from 0 but shown from 1, so seat 0 is shown as player 1.
        seuID.setText("Seu ID : " + (myID+1));
        
        //indica o ID do jogador da vez
        daVez.setText("Jogador da vez : " + (table.playerOfTheTurn+1));

        //indica se é o seu turno
        if (table.playerOfTheTurn == myID) {
            suaVez.setText("Sua Vez : Yep");
        } else {
            suaVez.setText("Sua Vez : Nope");
        }
        
        //indica se o jogador ainda está em jogo
        if (table.players[myID].inGame == true) {
            noJogo.setText("Em Jogo : Yep");
        } else {
            noJogo.setText("Em Jogo : Nope");
        }

        //obtem e atualiza a quantidade de moedas dos jogadores
        moedasJog1.setText("Player 1 MOEDAS : " + table.players[0].getCoins());
        moedasJog2.setText("Player 2 MOEDAS : " + table.players[1].getCoins());
        moedasJog3.setText("Player 3 MOEDAS : " + table.players[2].getCoins());
        moedasJog4.setText("Player 4 MOEDAS : " + table.players[3].getCoins());

        //obtem e atualiza a quantidade de cartas dos jogadores
        cartasJog1.setText("Player 1 Cartas : " + table.players[0].cardsInHand());
        cartasJog2.setText("Player 2 Cartas : " + table.players[1].cardsInHand());
        cartasJog3.setText("Player 3 Cartas : " + table.players[2].cardsInHand());
        cartasJog4.setText("Player 4 Cartas : " + table.players[3].cardsInHand());

        //obtem as cartas do jogador e converte para String
        Influence mao1 = table.players[myID].firstCard();
        Influence mao2 = table.players[myID].secondCard();

        // The label covers every Influence, including NOTHING for a lost card.
        switch (mao1) {
            case AMBASSADOR:
                suaCarta1.setText("Carta 1 : AMBASSADOR");
                break;
            case ASSASSIN:
                suaCarta1.setText("Carta 1 : ASSASSIN");
                break;
            case CAPTAIN:
                suaCarta1.setText("Carta 1 : CAPTAIN");
                break;
            case CONTESSA:
                suaCarta1.setText("Carta 1 : CONTESSA");
                break;
            case DUKE:
                suaCarta1.setText("Carta 1 : DUKE");
                break;
            case NOTHING:
                suaCarta1.setText("Carta 1 : NOTHING");
                break;
        }

        switch (mao2) {
            case AMBASSADOR:
                suaCarta2.setText("Carta 2 : AMBASSADOR");
                break;
            case ASSASSIN:
                suaCarta2.setText("Carta 2 : ASSASSIN");
                break;
            case CAPTAIN:
                suaCarta2.setText("Carta 2 : CAPTAIN");
                break;
            case CONTESSA:
                suaCarta2.setText("Carta 2 : CONTESSA");
                break;
            case DUKE:
                suaCarta2.setText("Carta 2 : DUKE");
                break;
            case NOTHING:
                suaCarta2.setText("Carta 2 : NOTHING");
                break;
        }

        //tratamento da última jogada e atualização do jLabel
        if (topo instanceof Action) {
            Action novoTopo = (Action) topo;
            topoDaPilha.setText("Topo da Pilha : Acao");

            switch (novoTopo.getType()) {
                case AMBASSADOR:
                    acaoDoTopo.setText("Comprando Cartas");
                    break;
                case ASSASSIN:
                    acaoDoTopo.setText("" + novoTopo.getOwner().name + " Atacando Jogador " + novoTopo.getTarget().name);
                    break;
                case CAPTAIN:
                    acaoDoTopo.setText("" + novoTopo.getOwner().name + " Roubando Jogador " + novoTopo.getTarget().name);
                    break;
                case COUP:
                    acaoDoTopo.setText("Coup");
                    break;
                case DUKE:
                    acaoDoTopo.setText("Comprando 3 moedas");
                    break;
                case FOREIGNAID:
                    acaoDoTopo.setText("Comprando 2 moedas");
                    break;
                case INCOME:
                    acaoDoTopo.setText("Comprando 1 moeda");
                    break;
                case NOTHING:
                    acaoDoTopo.setText("Resolvendo o Turno");
                    break;
                case PASS:
                    acaoDoTopo.setText("Passar a vez");
                    break;
            }
        } else if (topo instanceof Block) {
            Block novoTopo = (Block) topo;
            topoDaPilha.setText("Topo da Pilha : Bloqueio");

            switch (novoTopo.getType()) {
                case AMBASSADOR:
                    acaoDoTopo.setText("" + novoTopo.getOwner().name + " Bloqueando com Embaixador");
                    break;
                case CAPTAIN:
                    acaoDoTopo.setText("" + novoTopo.getOwner().name + " Bloqueando com o Capitão");
                    break;
                case CONTESSA:
                    acaoDoTopo.setText("" + novoTopo.getOwner().name + " Bloqueando com a Condessa");
                    break;
                case DUKE:
                    acaoDoTopo.setText("" + novoTopo.getOwner().name + " Bloqueando com o Duque");
                    break;
                // Only these four block types have text; any other type keeps the previous action
                // text while the type label changes to "Bloqueio".
                default:
                    break;
            }
        } else if (topo instanceof Challenge) {
            topoDaPilha.setText("Topo da Pilha : Desafio");
            acaoDoTopo.setText("Desafio");
        } else {
            topoDaPilha.setText("Topo da Pilha : Nada");
            acaoDoTopo.setText("Nada");
        }
    }

    /**
     * Método que recebe uma açã do jogador e trata conforme as regras do jogo
     * Coup
     */
    public void novaJogada() {
        // Decides the kind of move from the top of the stack: an empty stack starts a new action,
        // this player's own move on top closes it, and anything else is answered with a block, a
        // challenge or a pass.
        if (table == null || table.playerOfTheTurn != myID) {
            JOptionPane.showMessageDialog(this, "Não e a sua Vez.");
            return;
        } else if (table.moveStack.getLastMove() == null) {
            // With 10 or more coins the only action allowed is a Coup, so the menu is skipped and
            // just a target is asked for.
            if (table.players[myID].getCoins() >= 10) {
                JOptionPane.showMessageDialog(this, "Voce tem que fazer um Coup");
                enviarJogada(new Action(table.players[myID], escolherAlvo(), TypesOfAction.COUP));
            } else {
                enviarJogada(escolherAcao());

            }
            return;
        } else if (table.moveStack.getLastMove().getOwner() == table.players[myID]) {
            enviarJogada(new Action(table.players[myID], null, TypesOfAction.NOTHING));
            return;
        } else if (table.moveStack.getLastMove() instanceof Action) {
            // COUP and INCOME can be neither blocked nor challenged here, so they are answered
            // with a PASS.
            switch (((Action) table.moveStack.getLastMove()).getType()) {
                case COUP:
                    enviarJogada(new Action(table.players[myID], null, TypesOfAction.PASS));
                    return;
                case FOREIGNAID:
                    enviarJogada(habilitaBloqueio(table.moveStack.getLastMove()));
                    return;
                case INCOME:
                    enviarJogada(new Action(table.players[myID], null, TypesOfAction.PASS));
                    return;
                case ASSASSIN:
                case CAPTAIN:
                    Move move = habilitaBloqueio(table.moveStack.getLastMove());
                    // If the player chose to block, the Block is sent; a PASS returned as an
                    // Action means no block, and the code goes on to offer a challenge.
                    if (!(move instanceof Action)) {
                        enviarJogada(move);
                        return;
                    }
                    // sem bloqueio, segue para a opção de desafio
                case AMBASSADOR:
                case DUKE:
                    move = habilitarDesafio(table.moveStack.getLastMove());
                    enviarJogada(move);
                    return;
                case NOTHING:
                // NOTHING and PASS on top need no answer, so nothing is sent and the turn does not
                // move.
                case PASS:
                    return;
                default:
                    return;
            }
        } else if (table.moveStack.getLastMove() instanceof Block) {
            enviarJogada(habilitarDesafio(table.moveStack.getLastMove()));
            return;
        }
    }

    /**
     * Método que recebe uma jogada de outro jogador e altera o painel
     */
    public void receberJogada(Move move) {
    	
        // Each received move advances the turn to the next seat still in the game, wrapping after
        // seat 3 back to 0; this must stay in step with the same increment in enviarJogada so
        // every window agrees on whose turn it is.
        do {
            table.playerOfTheTurn++;
            
            if (table.playerOfTheTurn > 3){
                table.playerOfTheTurn = 0;
            }
        } while (!table.players[table.playerOfTheTurn].inGame);
        
        // A player who is out never stacks the incoming move. Every window's turn skips the
        // players who are out, so the turn does not reach them and the automatic PASS below is
        // not sent.
        if (table.players[myID].inGame == false) {
            
            if(table.playerOfTheTurn == myID)
            {
            	JOptionPane.showMessageDialog(this, "Voce esta fora de jogo.");
            	enviarJogada(new Action(table.players[myID], null, TypesOfAction.PASS));
            }
            
            return;
        }

        // The move is pushed before the labels are refreshed, so atualizarLabels shows it as the
        // top of the stack.
        table.moveStack.addMove(move);
        atualizarLabels();
        
        // A challenge resolves the whole stack at once; a false result from tratarPilha is treated
        // as the end of the match and the winner is announced.
        if (table.moveStack.getLastMove() instanceof Challenge) {
            JOptionPane.showMessageDialog(this, "Desafio Recebido: Tratando Turno.");
            if (table.tratarPilha()) {
                atualizarLabels();
            } else {
                atualizarLabels();
                anuciarVencedor();
            }
            
        }
        
        // A PASS only moves the turn along: it is taken off the stack again so the move below it
        // stays on top for the next player to answer.
        if (table.moveStack.getLastMove() instanceof Action
                && ((Action) table.moveStack.getLastMove()).getType() == TypesOfAction.PASS){
            table.moveStack.removeLastMove();
            // A PASS on an empty stack gives up an action turn, so the next action turn counts
            // from the player who has the turn now.
            if (table.moveStack.getLastMove() == null) {
                table.lastPlayerToAction = table.playerOfTheTurn;
            }
            atualizarLabels();
            
            if(table.playerOfTheTurn == myID)
            {
            	JOptionPane.showMessageDialog(this, "Sua Vez.");
            }
        }
        // Reached after any PASS is removed, so the top of the stack here is the move being
        // answered, if any is left; if it belongs to this player, the other seats have passed it
        // back and this player must close it.
        if (table.moveStack.getLastMove() == null) {
            return;
        }
        if (table.moveStack.getLastMove().getOwner() == table.players[myID]) {
            if (table.playerOfTheTurn == myID) {
                JOptionPane.showMessageDialog(this, "Tratando seu turno.");
            }
            
        } else if (table.moveStack.getLastMove() instanceof Action) {
            switch (((Action) table.moveStack.getLastMove()).getType()) {
                case AMBASSADOR:
                case ASSASSIN:
                case CAPTAIN:
                case DUKE:
                case FOREIGNAID:
                    if (table.playerOfTheTurn == myID) {
                        JOptionPane.showMessageDialog(this, "Sua Vez.");
                    }
                    break;
                case COUP:
                case INCOME:
                    if (table.playerOfTheTurn == myID) {
                        JOptionPane.showMessageDialog(this, "Nada a Fazer");
                    }
                    return;
                // NOTHING is the signal that the owner closed their move, so every window resolves
                // the stack on its own copy of the table when it arrives.
                case NOTHING:
                    JOptionPane.showMessageDialog(this, "Tratando Turno.");
                    if (table.tratarPilha()) {
                        atualizarLabels();
                    } else {
                        atualizarLabels();
                        anuciarVencedor();
                    }
                // Falls through from NOTHING into default on purpose; both only leave the switch.
                default:
                    break;
            }
        } else if (table.moveStack.getLastMove() instanceof Block) {
            if (table.playerOfTheTurn == myID) {
                JOptionPane.showMessageDialog(this, "Sua Vez.");
            }
        } else {
            JOptionPane.showMessageDialog(this, "Nao entrou nas opcoes");
        }
    }

    /**
     * Método que escolha o alvo da ação do jogador
     * @return o alvo da Ação
     */
    private Player escolherAlvo() {
        // The player types a number from 1 to 4, and 1 is subtracted to get the array index, so
        // "2" chooses players[1]; any other input, or a cancelled dialog, asks again.
        String alvo;
        do {
            alvo = JOptionPane.showInputDialog("Escolha um Alvo entre os Jogadores.\n" + "Digite o Numero do Jogador");
        } while (alvo == null || !alvo.matches("[1-4]"));
        return table.players[Integer.parseInt(alvo)-1];
    }

    /**
     * Método que sugere uma ação valida ao player, baseado nas possibilidades de ação enfrentadas durante o jogo
     * @return a própria ação do jogador
     */
    private Move escolherAcao() {
        String acao;

        // The menu depends on coins: Coup is offered from 7 coins up, Assassin from 3, and below 3
        // only Income, ForeignAid, Captain and Duke.
        if (table.players[myID].getCoins() >= 7) {
            acao = JOptionPane.showInputDialog("Escolha uma Acao.\n" + "Suas opcoes sao: \n" + "Income\n" + "ForeignAid\n" + "Coup\n" + "Assassin\n" + "Captain\n" + "Duke\n");
        } else if (table.players[myID].getCoins() >= 3) {
            acao = JOptionPane.showInputDialog("Escolha uma Acao.\n" + "Suas opcoes sao: \n" + "Income\n" + "ForeignAid\n" + "Assassin\n" + "Captain\n" + "Duke\n");
        } else {
            acao = JOptionPane.showInputDialog("Escolha uma Acao.\n" + "Suas opcoes sao: \n" + "Income\n" + "ForeignAid\n" + "Captain\n" + "Duke\n");
        }

        // Only the exact spellings below are accepted; any other text, or a cancelled dialog
        // (null), becomes a PASS.
        switch (acao == null ? "" : acao) {
            case "Income":
                return new Action(table.players[myID], null, TypesOfAction.INCOME);
            case "ForeignAid":
            // Both spellings give the same FOREIGNAID action.
            case "Foreign Aid":
                return new Action(table.players[myID], null, TypesOfAction.FOREIGNAID);
            case "Coup":
                return new Action(table.players[myID], escolherAlvo(), TypesOfAction.COUP);
            case "Duke":
                return new Action(table.players[myID], null, TypesOfAction.DUKE);
            case "Assassin":
                return new Action(table.players[myID], escolherAlvo(), TypesOfAction.ASSASSIN);
            case "Captain":
                return new Action(table.players[myID], escolherAlvo(), TypesOfAction.CAPTAIN);
            default:
                return new Action(table.players[myID], null, TypesOfAction.PASS);
        }
    }
    
    /**
     * Método que escolhe se o jogador deseja ou não desafiar a última ação
     * @param lastMove última jogada da pilha
     * @return desafio ao dono da jogada ou passe
     */
    private Move habilitarDesafio(Move lastMove)
    {
        String acao = JOptionPane.showInputDialog("Escolha uma Acao.\n" + "Suas opcoes sao: \n" + "Desafiar\n" + "Nao Desafiar");
        
        // Any answer other than exactly "Desafiar", a cancelled dialog included, counts as not
        // challenging and gives a PASS.
        if ("Desafiar".equals(acao)){
            // The challenge is aimed at the owner of the move being answered.
            return new Challenge(table.players[myID], lastMove.getOwner());
            
        }else{
            return new Action(table.players[myID], null, TypesOfAction.PASS);
        }
    }
    
    /**
     * Método que escolhe se o jogador deseja ou não bloquear a última ação
     * @param lastMove última jogada da pilha, uma ação
     * @return bloqueio adequado à ação ou passe
     */
    private Move habilitaBloqueio(Move lastMove)
    {
        String acao = JOptionPane.showInputDialog("Escolha uma Acao.\n" + "Suas opcoes sao: \n" + "Bloquear\n" + "Nao Bloquear");
        // The caller only passes an Action here, so the cast holds.
        Action actLast = (Action) lastMove;
        
        if ("Bloquear".equals(acao)){
            // Each blockable action maps to its block: foreign aid to the Duke, assassination to
            // the Contessa, stealing to the Captain. The block is aimed at the owner of the
            // action.
            switch(actLast.getType()){
                case FOREIGNAID:
                    return new Block(table.players[myID], lastMove.getOwner(), TypesOfBlock.DUKE);
                   
                case ASSASSIN:
                    return new Block(table.players[myID], lastMove.getOwner(), TypesOfBlock.CONTESSA);
                    
                case CAPTAIN:
                    return new Block(table.players[myID], lastMove.getOwner(), TypesOfBlock.CAPTAIN);
                    
                default:
                	return null;
            }
            
        } else{
            return new Action(table.players[myID], null, TypesOfAction.PASS);
        }
    }

    /**
     * Método que envia a jogada ao servidor
     * @param move jogada a enviar e aplicar na mesa local
     */
    private void enviarJogada(Move move) {
        // The move is sent first and then applied locally in the same order as receberJogada,
        // stack push and then turn increment, so both sides hold the same stack and turn.
        atorRede.enviarJogada(move);
        table.moveStack.addMove(move);
        do {
            table.playerOfTheTurn++;
            
            if (table.playerOfTheTurn > 3){
                table.playerOfTheTurn = 0;
            }
        } while (!table.players[table.playerOfTheTurn].inGame);
        
        if (move instanceof Action) {
            Action act = (Action) move;
            
            // Same as on receipt: a PASS is pushed and at once removed, so only the turn changes,
            // and a PASS on an empty stack hands the action turn on.
            if (act.getType().equals(TypesOfAction.PASS)){
                table.moveStack.removeLastMove();
                if (table.moveStack.getLastMove() == null) {
                    table.lastPlayerToAction = table.playerOfTheTurn;
                }
            }
            
            // Sending NOTHING closes this player's own move; the local table resolves the stack
            // here because the sender applies its own move only in this method.
            if (act.getType().equals(TypesOfAction.NOTHING)){
                if (table.tratarPilha()){
                    atualizarLabels();
                } 
                else {
                    anuciarVencedor();
                }
            }
        }
        
        else if (move instanceof Challenge){
            atualizarLabels();
            JOptionPane.showMessageDialog(this, "Desafio efetuado: Tratando Turno.");
            if (!table.tratarPilha()) {
                anuciarVencedor();
            }
        }
        atualizarLabels();

    }

    /**
     * Método que inicia a aprtida em rede
     * @param posicao posição do jogador na partida
     */
    public void iniciarPartidaRede(int posicao) {
        // A fresh Table is made for each match, and myID is the position from the network, counted
        // from 0 because it is used straight as an index into players.
        table = new Table();
        this.myID = posicao;
        atualizarLabels();
    }

    /**
     * Método que indica o início da partida para o servidor
     */
    public void iniciarPartida() {
        atorRede.iniciarPartidaRede();
       
    }
    
    /**
     * Método que anuncia o vencedor da partida
     */
    public void anuciarVencedor(){
        
    	// The winner is the first player, by seat order, still marked as in game; if none is,
    	// nothing is shown.
    	for(int i = 0; i < table.players.length; i++){
            
        	if(table.players[i].inGame == true){
            
        		 JOptionPane.showMessageDialog(this, "Player "+ (i+1) +" venceu!");
                 return;
             }
         }
    }
    
}
